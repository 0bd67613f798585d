/*
 * A small hand-written JSON scanner over json with a cursor pos, plus a static check on media
 * source strings. Callers set json and pos, then call expect, next or readString. Each of these
 * advances pos and throws EnvelopeException BAD_JSON on malformed input or at end of text.
 */
package app.media;

import app.media.envelope.EnvelopeException;

public final class JsonReader {
    public String json;
    public int pos;

    /**
     * Accepts a non-null, non-blank source unless it starts with media-pending: or
     * media-disabled:. The false argument makes the prefix test case-sensitive.
     */
    public static boolean isPlayableSource(String source) {
        return source != null && 
                !kotlin.text.StringsKt.isBlank(source) && 
                !kotlin.text.StringsKt.startsWith(source, "media-pending:", false) && 
                !kotlin.text.StringsKt.startsWith(source, "media-disabled:", false);
    }

    /**
     * Whitespace is skipped before the expected character, never after it.
     */
    public void expect(char expected) throws EnvelopeException {
        skipWhitespace();
        if (next() != expected) {
            throw new EnvelopeException("BAD_JSON");
        }
    }

    public char next() throws EnvelopeException {
        // End of text throws instead of returning a sentinel, so truncated input fails in every
        // caller.
        if (pos == json.length()) {
            throw new EnvelopeException("BAD_JSON");
        }
        return json.charAt(pos++);
    }

    /**
     * Reads a quoted string starting at pos, after optional whitespace, and leaves pos just past
     * the closing quote. Raw characters below 0x20 are refused, as JSON requires.
     */
    public String readString() throws EnvelopeException {
        expect('"');
        StringBuilder result = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') {
                break;
            }
            if (c < 0x20) {
                throw new EnvelopeException("BAD_JSON");
            }
            
            if (c == '\\') {
                c = next();
                if (c == 'u') {
                    // All four hex digits must be present before any parsing.
                    if (pos + 4 > json.length()) {
                        throw new EnvelopeException("BAD_JSON");
                    }
                    if (!json.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
                        throw new EnvelopeException("BAD_JSON");
                    }
                    
                    char unicode;
                    try {
                        // Each such escape yields one UTF-16 unit, so a surrogate pair arrives as
                        // two consecutive chars. Example: the digits 0041 give A.
                        unicode = (char) Integer.parseInt(json.substring(pos, pos + 4), 16);
                    } catch (NumberFormatException e) {
                        throw new EnvelopeException("BAD_JSON");
                    }
                    c = unicode;
                    pos += 4;
                } else {
                    if (c == 'n') {
                        c = '\n';
                    } else if (c == 'r') {
                        c = '\r';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'b') {
                        c = '\b';
                    } else if (c == 'f') {
                        c = '\f';
                    } else if (c != '"' && c != '\\' && c != '/') {
                        throw new EnvelopeException("BAD_JSON");
                    }
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Skips only space, carriage return, line feed and tab, and stops at end of text without
     * throwing.
     */
    public void skipWhitespace() {
        while (pos < json.length() && 
                (json.charAt(pos) == ' ' || json.charAt(pos) == '\r' || 
                 json.charAt(pos) == '\n' || json.charAt(pos) == '\t')) {
            pos++;
        }
    }
}
