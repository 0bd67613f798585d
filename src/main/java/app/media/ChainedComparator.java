/*
 * Comparator that asks its delegate first and breaks ties with a second key chosen by kind: 0
 * compares FileEntry file names, 1 compares CachedImageSlot expiresAt, and any other value
 * compares BootstrapTabConfig keys. Both objects must be of the type that matches kind, or the
 * cast fails.
 */
package app.media;

import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapTabConfig;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {

    public final Comparator delegate;

    public final int kind;

    public ChainedComparator(Comparator comparator, int i) {
        this.kind = i;
        this.delegate = comparator;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                int iCompare = this.delegate.compare(obj, obj2);
                if (iCompare != 0) {
                    return iCompare;
                }
                // A TreeSet treats a compare result of 0 as a duplicate. This name tie-break lets
                // two entries with the same touched value, say both 5 with names a and b, both
                // stay in the set, with a ordered before b.
                return kotlin.comparisons.ComparisonsKt.compareValues(((FileEntry) obj).file.getName(), ((FileEntry) obj2).file.getName());
            case 1:
                int iCompare2 = this.delegate.compare(obj, obj2);
                if (iCompare2 != 0) {
                    return iCompare2;
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((CachedImageSlot) obj).expiresAt), Long.valueOf(((CachedImageSlot) obj2).expiresAt));
            default:
                int iCompare3 = this.delegate.compare(obj, obj2);
                if (iCompare3 != 0) {
                    return iCompare3;
                }
                BootstrapTabConfig bootstrapTabConfig = (BootstrapTabConfig) obj;
                BootstrapTabConfig bootstrapTabConfig2 = (BootstrapTabConfig) obj2;
                return kotlin.comparisons.ComparisonsKt.compareValues(bootstrapTabConfig.getKey(), bootstrapTabConfig2.getKey());
        }
    }
}
