/*
 * Converts one request value into the object that is actually fetched, with the conversion fixed
 * per instance by the kind given to the constructor and applied on every map call. Kinds 0 and 2
 * convert directly. Kinds 1, 3 and 4 check their input and return null when it does not qualify.
 * Any other kind parses a String into a Uri. Every exception raised inside map, checked ones
 * included, leaves through sneakyThrow unchanged.
 */
package app.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Maps request data into the form that is fetched, chosen by {@code kind}:
 * 0 byte array, 1 file Uri, 2 HttpUrl, 3 resource id, 4 android.resource Uri, otherwise a String.
 */
public final class UriFetcher {
    /**
     * Selects the branch map takes; it never changes after construction, so one instance handles a
     * single input type.
     */
    public final int kind;

    public UriFetcher(int kind) {
        this.kind = kind;
    }

    /**
     * data must already have the type the kind expects, or the cast fails with ClassCastException;
     * options is read only by kinds 3 and 4.
     */
    public final Object map(Object data, c1.o_2 options) {
        try {
            switch (kind) {
                case 0:
                    // wrap does not copy, so the buffer shares the caller's array and later writes
                    // to it show through.
                    return ByteBuffer.wrap((byte[]) data);
                case 1: {
                    Uri uri = (Uri) data;
                    // When this check is true the file branch is skipped and the result is null.
                    boolean isExcluded = h1.g_2.e(uri);
                    File file = null;
                    if (!isExcluded) {
                        String scheme = uri.getScheme();
                        if (scheme == null || scheme.equals("file")) {
                            String path = uri.getPath();
                            // Both calls must accept the path (an absent path is passed as an
                            // empty string) and the segment list, otherwise no File is built and
                            // null is returned.
                            if (Q2.e.T0(path == null ? "" : path, '/') && u2.k_2.N(uri.getPathSegments()) != null) {
                                if (app.runtime.Intrinsics.areEqual(uri.getScheme(), "file")) {
                                    String filePath = uri.getPath();
                                    if (filePath != null) {
                                        file = new File(filePath);
                                    }
                                } else {
                                    // Schemeless case: the whole Uri text is used as the file
                                    // path.
                                    file = new File(uri.toString());
                                }
                            }
                        }
                    }
                    return file;
                }
                case 2:
                    return ((HttpUrl) data).toString();
                case 3: {
                    Context context = options.a;
                    int id = ((Number) data).intValue();
                    try {
                        // An unknown id throws NotFoundException; both that and a null entry name
                        // give a null result instead of an error.
                        if (context.getResources().getResourceEntryName(id) == null) {
                            return null;
                        }
                    } catch (Resources.NotFoundException ex) {
                        return null;
                    }
                    return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
                }
                case 4: {
                    Uri uri = (Uri) data;
                    if (app.runtime.Intrinsics.areEqual(uri.getScheme(), "android.resource")) {
                        String authority = uri.getAuthority();
                        if (authority != null && !Q2.e.G0(authority) && uri.getPathSegments().size() == 2) {
                            String packageName = uri.getAuthority();
                            if (packageName == null) {
                                packageName = "";
                            }
                            // An unknown package throws the checked NameNotFoundException, which
                            // the outer catch rethrows unwrapped.
                            Resources resources = options.a.getPackageManager()
                                    .getResourcesForApplication(packageName);
                            List<String> pathSegments = uri.getPathSegments();
                            String type = pathSegments.get(0);
                            int identifier = resources.getIdentifier(pathSegments.get(1), type, packageName);
                            // getIdentifier returns 0 when nothing matches, and that is treated as
                            // an error, not as a null result.
                            if (identifier == 0) {
                                throw new IllegalStateException("Invalid android.resource URI: " + uri);
                            }
                            return Uri.parse("android.resource://" + packageName + "/" + identifier);
                        }
                    }
                    return null;
                }
                default:
                    return Uri.parse((String) data);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement is never reached; it only lets
            // the method end without a return value.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original Throwable propagates
        // without wrapping.
        throw (T) thrown;
    }
}
