/*
 * State for a recency index: lock, map, size, limit and counters. Only the constructor has logic;
 * it builds sortedByTouch, ordered by touched and then by file name.
 */
package app.media;

import java.util.LinkedHashMap;
import java.util.TreeSet;

public final class LruIndex {

    public final Object lock = new Object();

    public final LinkedHashMap entries = new LinkedHashMap();

    public boolean trimming;

    public Long lastTouched;

    public final TreeSet sortedByTouch;

    public long touchCounter;

    public long limit;

    public long size;

    public LruIndex() {
        KeyComparator keyComparator = new KeyComparator(0);
        ChainedComparator chainedComparator = new ChainedComparator(keyComparator, 0);
        this.sortedByTouch = new TreeSet(chainedComparator);
    }
}
