/*
 * Fills a static table, sized by EnumOrdinals.of(10), that maps six ordinals to the case numbers 1
 * to 6. Every other entry stays 0, which a switch on the table treats as no listed case.
 */
package app.media;

import app.util.EnumOrdinals;

public abstract class DecodeStateMap {
    // Maps decode-state ordinals to switch case indexes.
    public static final int[] SWITCH_MAP;

    static {
        int[] ordinals = new int[EnumOrdinals.of(10).length];
        try {
            // Example: ordinal 2 maps to case 1 and ordinal 0 to case 2, so SWITCH_MAP[2] selects
            // the first case. Each store is guarded on its own, so one failing store does not stop
            // the others.
            ordinals[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinals[0] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ordinals[5] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ordinals[6] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ordinals[7] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            ordinals[8] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        SWITCH_MAP = ordinals;
    }
}
