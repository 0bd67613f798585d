/*
 * Single-key comparator: kind 0 orders FileEntry by touched, oldest first, and any other kind
 * orders CachedImageSlot by attempts. Ties return 0, which ChainedComparator then breaks.
 */
package app.media;

import java.util.Comparator;

public final class KeyComparator implements Comparator {

    public final int kind;

    public KeyComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues(Long.valueOf(((FileEntry) obj).touched), Long.valueOf(((FileEntry) obj2).touched));
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((CachedImageSlot) obj).attempts, ((CachedImageSlot) obj2).attempts);
        }
    }
}
