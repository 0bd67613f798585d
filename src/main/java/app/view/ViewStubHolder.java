/*
 * Empty final subclass of D_2; it adds no members.
 */
package app.view;

import O.D_2;

public final class ViewStubHolder extends D_2 {
}
