package app.outbox;

import E0.C_2;
import E0.s_2;

import K1.t_2;

import O.G_2;
import O.S_2;
import O.X_2;
import O.a0_2;

import api.signing.SigningCredential;

import app.media.CacheReleaseHandle;
import app.media.Dimensions;
import app.media.EncryptedCoilData;
import app.media.EncryptedMedia;
import app.media.ImageRequestController;
import app.media.LegacyTarget;
import app.media.MediaFunctions;
import app.media.MediaListener;
import app.media.MediaManager;
import app.media.MediaTarget;
import app.media.NoTarget;
import app.media.PendingTarget;
import app.media.RebindReason;
import app.media.RebindStats;

import app.media.envelope.EnvelopeCodec;
import app.media.envelope.EnvelopeException;
import app.media.envelope.VariantMetadata;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okio.FileSystem;
import okio.Path;

import app.ui.products.w_2;
import app.ui.products.z_2;

/**
 * The library members that R8 merged into CommonUtils and that need a library's private or package-private
 * internals (kotlin's SequenceBuilderIterator, WorkDatabasePathHelper's private members, MaterialShapeDrawable's
 * state, TextViewCompat.OreoCallback, PoolingContainerListenerHolder, PathParser.PathDataNode's constructors,
 * ResourcesCompat's colour-state-list cache). They keep their first-commit text; this file stays out of the build.
 * The other members are in CommonUtils.java.
 */
public abstract class CommonUtils implements a0_2 {
    /**
     * The returned object is its own iterator; notifyPoolingContainerRelease walks it with hasNext
     * and next.
     */
    public static P2.g_2 buildSequence(H2.p_2 block) {
        P2.g_2 iterator = new P2.g_2();
        iterator.e = h1.d_2.g(block, iterator, iterator);
        return iterator;
    }

    /**
     * Moves the work database and its companion files (path plus each suffix in F0.r_2.b) into
     * F0.a_2.a.a(context). Runs only while the old main file exists, so it has no effect once
     * migrated.
     */
    public static final void migrateWorkDatabase(Context context) {
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        if (databasePath.exists()) {
            s_2.d().a(F0.r_2.a, "Migrating WorkDatabase to the no-backup directory");
            databasePath = context.getDatabasePath("androidx.work.workdb");
            File file = new File(F0.a_2.a.a(context), "androidx.work.workdb");
            String[] suffixes = F0.r_2.b;
            int expectedSize = w_2.w(suffixes.length);
            // The map capacity never drops below 16.
            int capacity = expectedSize < 16 ? 16 : expectedSize;
            Map linkedHashMap = new LinkedHashMap<>(capacity);
            for (String suffix : suffixes) {
                linkedHashMap.put(new File(databasePath.getPath() + suffix), new File(file.getPath() + suffix));
            }
            Map plus = w_2.C(linkedHashMap, new t2.f_2(databasePath, file));
            Iterator it = plus.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                File source = (File) entry.getKey();
                File target = (File) entry.getValue();
                // Missing files are skipped, and an existing target is overwritten after a
                // warning. A failed rename is only logged, so migration never throws and can leave
                // some files behind.
                if (source.exists()) {
                    StringBuilder message;
                    if (target.exists()) {
                        s_2.d().g(F0.r_2.a, "Over-writing contents of " + target);
                    }
                    if (source.renameTo(target)) {
                        message = new StringBuilder("Migrated ");
                        message.append(source);
                        message.append("to ");
                        message.append(target);
                    } else {
                        message = new StringBuilder("Renaming ");
                        message.append(source);
                        message.append(" to ");
                        message.append(target);
                        message.append(" failed");
                    }
                    s_2.d().a(F0.r_2.a, message.toString());
                }
            }
        }
    }

    /**
     * Applies only when provider exists and its a is set. Sums G_2.i over every ancestor View,
     * stopping at the first non-View parent, and calls r() only when the sum changed.
     */
    public static void updateParentOffset(View view, D1.g_2 materialShapeDrawable) {
        w1.a_2 provider = materialShapeDrawable.b.b;
        if (provider != null && provider.a) {
            float f = 0.0f;
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                View parentView = (View) parent;
                WeakHashMap weakHashMap = S_2.a;
                f += G_2.i(parentView);
            }
            D1.f_2 drawableState = materialShapeDrawable.b;
            if (drawableState.m != f) {
                drawableState.m = f;
                materialShapeDrawable.r();
            }
        }
    }

    /**
     * On API 26+, a U.r_2 wrapper is replaced by the callback held in its a; below that, it is
     * returned as is.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        return (callback instanceof U.r_2 && Build.VERSION.SDK_INT >= 26) ? ((U.r_2) callback).a : callback;
    }

    /**
     * Wraps only on API 26 and 27, and never wraps null or an already wrapped callback, so
     * repeated calls do not nest.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26 && sdkInt <= 27 && !(callback instanceof U.r_2) && callback != null) {
            return new U.r_2(callback, textView);
        }
        return callback;
    }

    public static final void notifyPoolingContainerRelease(View view) {
        P2.g_2 descendants = buildSequence(new X_2(view, null));
        while (descendants.hasNext()) {
            View child = (View) descendants.next();
            // 2131231153 is the view tag that holds the pooling container listeners
            V.a_2 holder = (V.a_2) child.getTag(2131231153);
            // A holder is created and stored on any view lacking one, so every visited view
            // carries one afterwards.
            if (holder == null) {
                holder = new V.a_2();
                child.setTag(2131231153, holder);
            }
            ArrayList listeners = holder.a;
            int lastIndex = u2.l_2.z(listeners);
            if (-1 < lastIndex) {
                E.c_2.v(listeners.get(lastIndex));
                throw null;
            }
        }
    }

    /**
     * Splits path data into one node per command letter, each holding the numbers that follow it.
     * An empty string gives an empty array, and a lone letter such as "z" gives one node with no
     * numbers.
     */
    public static G.f_2[] parsePathData(String str) {
        ArrayList arrayList = new ArrayList<>();
        int start = 0;
        int end;
        for (end = 1; end < str.length(); end++) {
            // Advance to the next command letter, skipping exponent markers
            for (; end < str.length(); end++) {
                char charAt = str.charAt(end);
                // (c-90)*(c-65) is zero or negative only for 'A' to 'Z', and likewise for 'a' to
                // 'z'. So this stops at any letter except the exponent markers e and E, and "1e-3"
                // stays inside one segment.
                if (((charAt - 90) * (charAt - 65) <= 0 || (charAt - 122) * (charAt - 97) <= 0) && charAt != 'e'
                        && charAt != 'E') {
                    break;
                }
            }
            String trim = str.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] fArr;
                if (trim.charAt(0) != 'z' && trim.charAt(0) != 'Z') {
                    try {
                        // A segment cannot hold more numbers than characters, so its length is a
                        // safe upper bound. copyFloatArray trims the array to count afterwards.
                        float[] results = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // Index 0 is the command letter, so numbers start at 1.
                        int startPosition = 1;
                        while (startPosition < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean nextStartsHere = false;
                            int current;
                            for (current = startPosition; current < trim.length(); current++) {
                                char charAt = trim.charAt(current);
                                if (charAt != ' ') {
                                    if (charAt != 'E' && charAt != 'e') {
                                        switch (charAt) {
                                            case ',':
                                                afterExponent = false;
                                                endOfNumber = true;
                                                break;
                                            case '-':
                                                // A minus sign starts a new number unless it follows an exponent
                                                if (current != startPosition && !afterExponent) {
                                                    afterExponent = false;
                                                    endOfNumber = true;
                                                    nextStartsHere = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                break;
                                            // A second '.' ends the number and starts the next one
                                            // at the dot, so "1.5.5" yields 1.5 and .5.
                                            case '.':
                                                if (!seenDot) {
                                                    afterExponent = false;
                                                    seenDot = true;
                                                    break;
                                                }
                                                afterExponent = false;
                                                endOfNumber = true;
                                                nextStartsHere = true;
                                                break;
                                            default:
                                                afterExponent = false;
                                                break;
                                        }
                                    } else {
                                        afterExponent = true;
                                    }
                                } else {
                                    afterExponent = false;
                                    endOfNumber = true;
                                }
                                if (endOfNumber) {
                                    break;
                                }
                            }
                            // Consecutive separators produce empty spans, which are skipped
                            // instead of parsed.
                            if (startPosition < current) {
                                results[count] = Float.parseFloat(trim.substring(startPosition, current));
                                count++;
                            }
                            // When the separator itself begins the next number ('-' or a second
                            // '.'), it is kept. Otherwise it is skipped.
                            if (nextStartsHere) {
                                startPosition = current;
                            } else {
                                startPosition = current + 1;
                            }
                        }
                        fArr = copyFloatArray(results, count);
                    } catch (NumberFormatException e) {
                        // The failing segment text is kept in the message.
                        throw new RuntimeException("error in parsing \"" + trim + "\"", e);
                    }
                } else {
                    fArr = new float[0];
                }
                char charAt = trim.charAt(0);
                arrayList.add(new G.f_2(charAt, fArr));
            }
            start = end;
        }
        // When the string ends in a command letter, the loop exits before handling it. This adds
        // it with no numbers, e.g. the final "z" of "M0 0z".
        if (end - start == 1 && start < str.length()) {
            char charAt = str.charAt(start);
            float[] fArr = new float[0];
            arrayList.add(new G.f_2(charAt, fArr));
        }
        return (G.f_2[]) arrayList.toArray(new G.f_2[0]);
    }

    public static G.f_2[] deepCopyPathNodes(G.f_2[] nodes) {
        G.f_2[] copies = new G.f_2[nodes.length];
        for (int index = 0; index < nodes.length; index++) {
            copies[index] = new G.f_2(nodes[index]);
        }
        return copies;
    }

    /**
     * Returns a theme-aware ColorStateList. A cache entry per resources and theme is reused only
     * while the configuration and theme hash still match.
     */
    public static ColorStateList loadColorStateList(Context context, int i) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        F.m_2 key = new F.m_2(resources, theme);
        ColorStateList inflated = null;
        ColorStateList colorStateList = null;
        synchronized (F.p_2.c) {
            SparseArray entries = (SparseArray) F.p_2.b.get(key);
            if (entries != null && entries.size() > 0) {
                F.l_2 entry = (F.l_2) entries.get(i);
                if (entry != null) {
                    // Use the cached list only if configuration and theme still match
                    if (entry.b.equals(resources.getConfiguration())
                            && (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())) {
                        colorStateList = entry.a;
                    } else {
                        // The stale entry is removed so an inflated replacement can be appended.
                        entries.remove(i);
                    }
                }
            }
        }
        if (colorStateList == null) {
            // One TypedValue is kept per thread to avoid allocating on every lookup.
            ThreadLocal threadLocal = F.p_2.a;
            TypedValue typedValue = (TypedValue) threadLocal.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                threadLocal.set(typedValue);
            }
            resources.getValue(i, typedValue, true);
            int type = typedValue.type;
            // Values of type 28 to 31 are not read as XML and go straight to F.k_2.b.
            if (type < 28 || type > 31) {
                XmlResourceParser xml = resources.getXml(i);
                try {
                    inflated = F.c_2.a(resources, xml, theme);
                } catch (Exception e) {
                    // A failed inflation is only logged and falls through to F.k_2.b.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
            }
            // Only lists inflated here are cached, and the lock is not held while inflating.
            if (inflated != null) {
                synchronized (F.p_2.c) {
                    WeakHashMap weakHashMap = F.p_2.b;
                    SparseArray sparseArray = (SparseArray) weakHashMap.get(key);
                    if (sparseArray == null) {
                        sparseArray = new SparseArray<>();
                        weakHashMap.put(key, sparseArray);
                    }
                    sparseArray.append(i, new F.l_2(inflated, key.a.getConfiguration(), theme));
                    colorStateList = inflated;
                }
            } else {
                colorStateList = F.k_2.b(resources, i, theme);
            }
        }
        return colorStateList;
    }
}
