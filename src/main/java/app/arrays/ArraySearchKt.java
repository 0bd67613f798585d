/*
 * Binary search over the first size elements of sorted int and long arrays; each returns the match
 * index, or the bitwise complement of the insertion point when the value is absent.
 */
package app.arrays;

import app.runtime.Intrinsics;

public abstract class ArraySearchKt {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static final int binarySearchInts(int size, int value, int[] array) {
        Intrinsics.checkNotNullParameter("array", array);
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        // Example: searching 5 in [1, 3, 7] ends with low 2, so the result is ~2 = -3.
        return ~low;
    }

    /**
     * Same algorithm for longs, with a different argument order; size must not exceed
     * array.length.
     */
    public static final int binarySearchLongs(long[] array, int size, long value) {
        Intrinsics.checkNotNullParameter("array", array);
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }
}
