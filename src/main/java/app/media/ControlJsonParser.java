/*
 * Parses a control document into a Gson object under strict limits, mapping each failure to an
 * EnvelopeException code. parseControl checks the size and that the bytes are well-formed UTF-8.
 * It then drives the recursive parseValue with a shared node budget and a depth count. The result
 * must be a single top-level object with nothing after it. selectNamespace separately switches the
 * static current namespace and clears caches when the new one matches MediaManager's current
 * profile.
 */
package app.media;

import app.media.envelope.EnvelopeException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class ControlJsonParser {
    /**
     * Namespace last accepted by selectNamespace. It is static, so it is shared by every caller.
     */
    public static String currentNamespace;

    public static final ControlJsonParser INSTANCE = new ControlJsonParser();

    public static com.google.gson.JsonObject parseControl(byte[] bytes, int maxSize) {
        try {
            app.runtime.Intrinsics.checkNotNullParameter("bytes", bytes);
            // An empty array fails too, so accepted sizes run from 1 to maxSize bytes inclusive.
            if (bytes.length == 0 || bytes.length > maxSize) {
                throw new EnvelopeException("CONTROL_JSON_SIZE");
            }

            Charset charset = kotlin.text.Charsets.UTF_8;
            String jsonString = new String(bytes, charset);
            
            byte[] canonicalBytes = jsonString.getBytes(charset);
            app.runtime.Intrinsics.checkNotNullExpressionValue("getBytes(...)", canonicalBytes);
            // Decoding replaces malformed UTF-8 with replacement characters, so re-encoding
            // differs from the input whenever it held invalid sequences. This comparison rejects
            // such input.
            if (!Arrays.equals(canonicalBytes, bytes)) {
                throw new EnvelopeException("CONTROL_JSON_UTF8");
            }

            // One counter is shared by every recursive call, so the 512-value limit covers the
            // whole document, not each level.
            kotlin.jvm.internal.Ref.IntRef budget = new kotlin.jvm.internal.Ref.IntRef();
            try {
                com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(jsonString));
                com.google.gson.JsonObject result;
                try {
                    // Strict mode makes the reader reject non-standard syntax such as comments or
                    // unquoted names.
                    reader.setLenient(false);
                    com.google.gson.JsonElement element = parseValue(budget, reader, 0);
                    
                    // A top-level array or primitive, or anything after the object, is a schema
                    // error.
                    if (!(element instanceof com.google.gson.JsonObject) || reader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
                        throw new EnvelopeException("CONTROL_JSON_SCHEMA");
                    }
                    result = element.getAsJsonObject();
                } catch (Throwable t1) {
                    // closeFinally closes the reader and attaches any close failure to t1.
                    kotlin.io.CloseableKt.closeFinally(reader, t1);
                    throw t1;
                }
                kotlin.io.CloseableKt.closeFinally(reader, null);
                return result;
            } catch (EnvelopeException ex) {
                throw ex;
            } catch (Exception e) {
                throw new EnvelopeException("CONTROL_JSON_SCHEMA");
            }
        } catch (Throwable thrown) {
            // Rethrown unchecked, so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads one value at the reader's position, recursing into containers. The top value is depth
     * 0 and depths up to 8 pass, allowing eight levels of nesting below it. Every value, whether
     * container or primitive, costs one budget unit before its token is read.
     */
    public static final com.google.gson.JsonElement parseValue(kotlin.jvm.internal.Ref.IntRef budget, com.google.gson.stream.JsonReader reader, int depth) throws EnvelopeException, java.io.IOException {
        if (depth > 8) {
            throw new EnvelopeException("CONTROL_JSON_BUDGET");
        }
        
        budget.element += 1;
        if (budget.element > 512) {
            throw new EnvelopeException("CONTROL_JSON_BUDGET");
        }

        // Parse based on token type
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                // Parse object
                com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    // Limit key size
                    String key = reader.nextName();
                    // Length counts UTF-16 chars, not bytes.
                    if (key.length() > 128) {
                        throw new EnvelopeException("CONTROL_JSON_SIZE");
                    }
                    // A repeated key is refused rather than replacing the earlier value.
                    if (obj.has(key)) {
                        throw new EnvelopeException("CONTROL_JSON_DUPLICATE");
                    }
                    com.google.gson.JsonElement value = parseValue(budget, reader, depth + 1);
                    obj.add(key, value);
                }
                reader.endObject();
                return obj;
            }
            case BEGIN_ARRAY: {
                // Parse array
                com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    com.google.gson.JsonElement value = parseValue(budget, reader, depth + 1);
                    array.add(value);
                }
                reader.endArray();
                return array;
            }
            case STRING: {
                // Parse string
                String strValue = reader.nextString();
                // The limit applies to the decoded string, after escapes are processed.
                if (strValue.length() > 8192) {
                    throw new EnvelopeException("CONTROL_JSON_SIZE");
                }
                return new com.google.gson.JsonPrimitive(strValue);
            }
            case NUMBER: {
                // Parse number
                String numberStr = reader.nextString();
                app.runtime.Intrinsics.checkNotNull(numberStr);
                
                // Compiled on every number. It accepts only JSON number grammar: an optional minus
                // sign, no leading zeros, and digits required after a point or exponent. Example:
                // -0.5e+3 passes, while 01 and +1 fail.
                Pattern pattern = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
                app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", pattern);
                
                // The 64-char cap bounds the text handed to BigDecimal.
                if (!pattern.matcher(numberStr).matches() || numberStr.length() > 64) {
                    throw new EnvelopeException("CONTROL_JSON_NUMBER");
                }
                // BigDecimal keeps the written scale, so 1.10 and 1.1 remain distinct values.
                return new com.google.gson.JsonPrimitive(new BigDecimal(numberStr));
            }
            case BOOLEAN: {
                // Parse boolean
                return new com.google.gson.JsonPrimitive(Boolean.valueOf(reader.nextBoolean()));
            }
            case NULL: {
                // Parse null
                reader.nextNull();
                return com.google.gson.JsonNull.INSTANCE;
            }
            // Any other token is a schema error.
            default: {
                throw new EnvelopeException("CONTROL_JSON_SCHEMA");
            }
        }
    }

    /**
     * Does nothing unless the namespace differs from the current one and equals MediaManager's
     * current profile. On a switch, it stores the namespace and passes it to
     * MediaCaches.clearNamespace.
     */
    public synchronized void selectNamespace(String namespace) {
        app.runtime.Intrinsics.checkNotNullParameter("next", namespace);
        
        if (!app.runtime.Intrinsics.areEqual(currentNamespace, namespace)) {
            MediaManager manager = MediaManager.INSTANCE;
            if (app.runtime.Intrinsics.areEqual(MediaManager.currentProfile(), namespace)) {
                currentNamespace = namespace;
                MediaCaches.INSTANCE.clearNamespace(namespace);
            }
        }
    }

    /**
     * Same unchecked rethrow helper as in the disk cache.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
