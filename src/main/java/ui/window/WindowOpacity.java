/*
 * Three window opacity choices in declaration order: leave unchanged, translucent or opaque.
 */
package ui.window;

public enum WindowOpacity {
    UNCHANGED,
    TRANSLUCENT,
    OPAQUE
}
