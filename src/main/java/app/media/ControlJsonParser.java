package app.media;

import app.media.envelope.EnvelopeException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class ControlJsonParser {
    public static String currentNamespace;

    public static final ControlJsonParser INSTANCE = new ControlJsonParser();

    /**
     * Accepts only a single JSON object of 1 to maxSize bytes. Parse failures become
     * CONTROL_JSON_SCHEMA unless they are already an EnvelopeException.
     */
    public static K1.r_2 parseControl(byte[] bytes, int maxSize) {
        try {
            app.runtime.Intrinsics.checkNotNullParameter("bytes", bytes);
            if (bytes.length == 0 || bytes.length > maxSize) {
                throw new EnvelopeException("CONTROL_JSON_SIZE");
            }

            Charset charset = Q2.a_2.a;
            String jsonString = new String(bytes, charset);
            
            // Re-encoding must reproduce the input bytes exactly, so byte sequences the charset
            // cannot round-trip are rejected instead of silently replaced.
            byte[] canonicalBytes = jsonString.getBytes(charset);
            app.runtime.Intrinsics.checkNotNullExpressionValue("getBytes(...)", canonicalBytes);
            if (!Arrays.equals(canonicalBytes, bytes)) {
                throw new EnvelopeException("CONTROL_JSON_UTF8");
            }

            I2.m_2 budget = new I2.m_2();
            try {
                S1.a_2 reader = new S1.a_2(new StringReader(jsonString));
                K1.r_2 result;
                try {
                    reader.c = false;
                    K1.o_2 element = parseValue(budget, reader, 0);
                    
                    // A non-object at top level is rejected, and so is a reader that is not at
                    // token 10 afterwards.
                    if (!(element instanceof K1.r_2) || reader.B() != 10) {
                        throw new EnvelopeException("CONTROL_JSON_SCHEMA");
                    }
                    result = element.d();
                } catch (Throwable t1) {
                    a.a_2.o(reader, t1);
                    throw t1;
                }
                a.a_2.o(reader, null);
                return result;
            } catch (EnvelopeException ex) {
                throw ex;
            } catch (Exception e) {
                throw new EnvelopeException("CONTROL_JSON_SCHEMA");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rejects nesting deeper than 8 and more than 512 values in the whole document. Every value
     * counts, containers included.
     */
    public static final K1.o_2 parseValue(I2.m_2 budget, S1.a_2 reader, int depth) throws EnvelopeException {
        if (depth > 8) {
            throw new EnvelopeException("CONTROL_JSON_BUDGET");
        }
        
        budget.b += 1;
        if (budget.b > 512) {
            throw new EnvelopeException("CONTROL_JSON_BUDGET");
        }

        // Parse based on token type
        int token = reader.B();
        switch (d3.a[u.e.a(token)]) {
            case 1: {
                // Parse object
                K1.r_2 obj = new K1.r_2();
                reader.b();
                while (reader.k()) {
                    // Limit key size
                    String key = reader.v();
                    if (key.length() > 128) {
                        throw new EnvelopeException("CONTROL_JSON_DUPLICATE");
                    }
                    // A duplicate key is rejected rather than letting the later value win.
                    if (obj.b.containsKey(key)) {
                        throw new EnvelopeException("CONTROL_JSON_DUPLICATE");
                    }
                    K1.o_2 value = parseValue(budget, reader, depth + 1);
                    obj.h(key, value);
                }
                reader.g();
                return obj;
            }
            case 2: {
                // Parse array
                K1.n_2 array = new K1.n_2();
                reader.a();
                while (reader.k()) {
                    K1.o_2 value = parseValue(budget, reader, depth + 1);
                    array.b.add(value);
                }
                reader.e();
                return array;
            }
            case 3: {
                // Parse string
                String strValue = reader.z();
                // The limit counts UTF-16 units, not bytes.
                if (strValue.length() > 8192) {
                    throw new EnvelopeException("CONTROL_JSON_SIZE");
                }
                return new K1.t_2(strValue);
            }
            case 4: {
                // Parse number
                String numberStr = reader.z();
                app.runtime.Intrinsics.checkNotNull(numberStr);
                
                // This rejects forms such as 01, +1 and .5. BigDecimal keeps the text exact, so
                // 0.1 stays 0.1.
                Pattern pattern = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
                app.runtime.Intrinsics.checkNotNullExpressionValue("compile(...)", pattern);
                
                if (!pattern.matcher(numberStr).matches() || numberStr.length() > 64) {
                    throw new EnvelopeException("CONTROL_JSON_NUMBER");
                }
                return new K1.t_2(new BigDecimal(numberStr));
            }
            case 5: {
                // Parse boolean
                return new K1.t_2(Boolean.valueOf(reader.q()));
            }
            case 6: {
                // Parse null
                reader.x();
                return K1.q_2.b;
            }
            default: {
                throw new EnvelopeException("CONTROL_JSON_SCHEMA");
            }
        }
    }

    /**
     * Switches only when the requested namespace is the current profile, and each such switch
     * clears that namespace's caches. Any other request is ignored.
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
