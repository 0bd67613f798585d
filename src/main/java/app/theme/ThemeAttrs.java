/*
 * A single public array of twelve int constants; code indexing into it depends on this exact
 * order.
 */
package app.theme;

public abstract class ThemeAttrs {

    public static final int[] ATTRS = {
        16842948,
        16842987,
        16842993,
        2130903508,
        2130903509,
        2130903510,
        2130903511,
        2130903512,
        2130903663,
        2130903966,
        2130904023,
        2130904034,
    };
}
