/*
 * Reads a channel name from the app's own APK. The public readChannel takes the path from
 * ApplicationInfo.sourceDir. The path-based readChannel finds the ZIP end-of-central-directory
 * record, reads the APK signing block just before the central directory, and extracts the value
 * stored under WALLE_BLOCK_ID. parseChannel turns that value into a validated name. The public
 * method turns every failure, from a missing path to an I/O error, into an empty string.
 */
package com.belreza.nativeandroidapp.startup.attribution;

import java.util.Arrays;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import app.runtime.Intrinsics;



import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.json.JSONObject;



public final class WalleChannelReader {
    public static final WalleChannelReader INSTANCE = new WalleChannelReader();
    private static final String TAG = "WalleChannelReader";
    private static final int WALLE_BLOCK_ID = 1903654775;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    private static final int EOCD_SIG = 101010256;
    private static final long UINT32_MAX = 4294967295L;

    private final String parseChannel(byte[] payload) {
        Charset charset = StandardCharsets.UTF_8;
        Intrinsics.checkNotNullExpressionValue("UTF_8", charset);
        // Decodes as UTF-8 and trims whitespace first. NUL is not whitespace, so NULs are stripped
        // separately below.
        String trimmed = StringsKt.trim(new String(payload, charset)).toString();
        // Strip NUL characters from both ends.
        char[] nulChars = {0};
        Intrinsics.checkNotNullParameter("<this>", trimmed);
        CharSequence charSequence = trimmed;
        int end = charSequence.length() - 1;
        boolean startFound = false;
        int start = 0;
        while (start <= end) {
            char current = charSequence.charAt(!startFound ? start : end);
            int matchIndex = 0;
            // Searches nulChars for the current character; matchIndex ends at its index if found
            // or at -1 if not. The outer loop first moves start past leading NULs, then moves end
            // back past trailing ones.
            while (true) {
                if (matchIndex >= 1) {
                    matchIndex = -1;
                    break;
                }
                if (current == nulChars[matchIndex]) {
                    break;
                }
                matchIndex++;
            }
            boolean isNul = matchIndex >= 0;
            if (startFound) {
                if (!isNul) {
                    break;
                }
                end--;
            } else if (isNul) {
                start++;
            } else {
                startFound = true;
            }
        }
        // An all-NUL payload leaves start past end, which gives an empty string.
        String channel = charSequence.subSequence(start, end + 1).toString();
        if (StringsKt.isBlank(channel)) {
            return "";
        }
        Object parsed = channel;
        // Text containing a brace is read as JSON, and only its channel field is kept. Unparsable
        // JSON becomes an empty string, which fails the pattern. For example,
        // {"channel":"store_a.html"} yields store_a after the suffix is removed.
        if (StringsKt.contains(channel, "{", false)) {
            try {
                parsed = new JSONObject(channel).optString("channel");
            } catch (Throwable th) {
                parsed = ResultKt.createFailure(th);
            }
            if (parsed instanceof Result.Failure) {
                parsed = "";
            }
        }
        Intrinsics.checkNotNull(parsed);
        String candidate = StringsKt.removeSuffix(StringsKt.trim((String) parsed).toString(), ".html");
        // Accepted names start with a letter or digit and have 1 to 64 characters, each a letter,
        // digit, dot, underscore or hyphen; anything else becomes an empty string.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9._-]{0,63}$");
        Intrinsics.checkNotNullExpressionValue("compile(...)", pattern);
        return pattern.matcher(candidate).matches() ? candidate : "";
    }

    public final String readChannel(Context context) {
        Intrinsics.checkNotNullParameter("context", context);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
        if (sourceDir == null) {
            sourceDir = "";
        }
        if (StringsKt.isBlank(sourceDir)) {
            return "";
        }
        Object result;
        try {
            result = INSTANCE.readChannel(sourceDir);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // On failure it logs the exception message, reusing sourceDir to hold it, and then
        // replaces the result with an empty string.
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            String message = error.getMessage();
            if (message == null) {
                sourceDir = "";
            } else {
                sourceDir = message;
            }
            Log.w(TAG, "read walle channel failed: ".concat(sourceDir));
        }
        if (result instanceof Result.Failure) {
            result = "";
        }
        return (String) result;
    }

    private final String readChannel(String path) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
        try {
            long centralDirectoryOffset = findCentralDirectoryOffset(randomAccessFile);
            // Offsets up to 32, including the -1 not-found result, leave room for at most an empty
            // signing block, whose 8-byte size field and 24-byte footer take exactly 32 bytes.
            if (centralDirectoryOffset <= 32) {
                CloseableKt.closeFinally(randomAccessFile, null);
                return "";
            } else {
                byte[] payload = INSTANCE.readSigningBlockPayload(randomAccessFile, centralDirectoryOffset, WALLE_BLOCK_ID);
                String channel = payload == null ? null : INSTANCE.parseChannel(payload);
                if (channel == null) {
                    channel = "";
                }
                // Each return path closes the file itself, and the catch closes it with the thrown
                // error before rethrowing.
                CloseableKt.closeFinally(randomAccessFile, null);
                return channel;
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(randomAccessFile, th);
            throw th;
        }
    }

    private WalleChannelReader() {
    }

    // Scans backwards for the end-of-central-directory record and returns the central directory offset.
    private final long findCentralDirectoryOffset(RandomAccessFile randomAccessFile) throws IOException {
        long fileLength = randomAccessFile.length();
        if (fileLength < 22L) {
            return -1L;
        }
        // The end record is 22 bytes plus a comment of at most 65535 bytes, so only that tail is
        // read. For example, a 1000-byte file gives position 978 and a 1000-byte buffer covering
        // the whole file.
        int position = (int) Math.min(fileLength - 22L, 65535L);
        int bufferSize = position + 22;
        byte[] buffer = new byte[bufferSize];
        randomAccessFile.seek(fileLength - bufferSize);
        randomAccessFile.readFully(buffer);
        for (; -1 < position; position--) {
            // A match needs the signature and a comment length that ends exactly at the file end.
            // A record with no comment at position 978 gives 978 + 22 + 0 = 1000. The central
            // directory offset sits 16 bytes into the record.
            if (getUInt32LE(buffer, position) == ((long) EOCD_SIG) && position + 22 + getUInt16LE(buffer, position + 20) == bufferSize) {
                return getUInt32LE(buffer, position + 16);
            }
        }
        return -1L;
    }

    private final long getInt64LE(byte[] bytes, int offset) {
        return ByteBuffer.wrap(bytes, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    private final int getUInt16LE(byte[] bytes, int offset) {
        return ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset] & 0xFF);
    }

    private final long getUInt32LE(byte[] bytes, int offset) {
        // A shift count of -8 on an int uses only its low five bits, so it shifts by 24. The mask
        // drops the sign extension when the int widens to a long.
        return 4294967295L & ((bytes[offset + 3] << (-8)) | (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8) | ((bytes[offset + 2] & 255) << 16));
    }

    // Reads the APK signing block before the central directory and returns the value stored under the given ID.
    private final byte[] readSigningBlockPayload(RandomAccessFile randomAccessFile, long centralDirectoryOffset, int blockId) throws IOException {
        // The 24 bytes just before the central directory are the signing block footer: the size,
        // then the two magic values.
        long footerOffset = centralDirectoryOffset - 24;
        if (footerOffset < 0) {
            return null;
        }
        randomAccessFile.seek(footerOffset);
        byte[] footer = new byte[24];
        randomAccessFile.readFully(footer);
        ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = footerBuffer.getLong();
        long magicLo = footerBuffer.getLong();
        long magicHi = footerBuffer.getLong();
        // The upper limit keeps blockSize + 8 within an int, so the block fits one byte array; a
        // size below 24 cannot hold the footer.
        if (magicLo != APK_SIG_BLOCK_MAGIC_LO || magicHi != APK_SIG_BLOCK_MAGIC_HI || blockSize < 24 || blockSize > 2147483639) {
            return null;
        }
        // The size does not count the leading 8-byte size field, hence the extra 8. For example, a
        // central directory at 4096 with blockSize 100 puts a 108-byte block at 3988.
        long blockStart = (centralDirectoryOffset - blockSize) - 8;
        if (blockStart < 0) {
            return null;
        }
        int blockLength = (int) (blockSize + 8);
        byte[] block = new byte[blockLength];
        randomAccessFile.seek(blockStart);
        randomAccessFile.readFully(block);
        // The leading size field must repeat the footer's size.
        if (ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN).getLong() != blockSize) {
            return null;
        }
        // Pairs lie between the leading size field at offset 0 and the 24-byte footer.
        int pairsEnd = blockLength - 24;
        int position = 8;
        while (position < pairsEnd) {
            if (pairsEnd - position < 8) {
                return null;
            }
            long pairLength = getInt64LE(block, position);
            int idOffset = position + 8;
            // Each pair is an 8-byte length, a 4-byte ID and length - 4 value bytes. A length
            // below 4 or one that runs past pairsEnd returns null instead of reading out of range.
            // For example, length 12 at position 8 puts the ID at 16 and the value at 20 to 28.
            if (pairLength < 4 || pairLength > pairsEnd - idOffset) {
                return null;
            }
            int pairId = (int) getUInt32LE(block, idOffset);
            int valueStart = position + 12;
            int valueLength = (int) (pairLength - 4);
            if (pairId == blockId) {
                return Arrays.copyOfRange(block, valueStart, valueStart + valueLength);
            }
            // Moves to the next pair; the first pair with a matching ID is returned.
            position = valueStart + valueLength;
        }
        return null;
    }
}
