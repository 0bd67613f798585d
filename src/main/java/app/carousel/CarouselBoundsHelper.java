/*
 * Computes edge offsets and paddings from a CarouselLayoutManager's fields and getters, with one
 * formula set for type 0 and another for every other type. index is fixed from type by the
 * one-argument constructor, and type and layoutManager are filled in afterwards.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselBoundsHelper {
    public final int index;
    public int type;
    public CarouselLayoutManager layoutManager;

    /**
     * For example, type 0 gets index 1 and uses the case 0 branch of every getter, while type 1
     * gets index 0 and uses the default branches.
     */
    public CarouselBoundsHelper(final CarouselLayoutManager manager, final int type) {
        // type 1 gets index 0, every other type gets index 1
        this(type == 1 ? 0 : 1);
        this.type = type;
        this.layoutManager = manager;
    }

    /**
     * For type 0 the span runs from getEndOffset 0 to the height; for other types it runs from the
     * top padding to the height minus the bottom padding.
     */
    public final int getEndBoundOffset() {
        switch (this.type) {
            default: {
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
            }
            case 0: {
                return this.layoutManager.getHeight();
            }
        }
    }

    public final int getEndOffset() {
        switch (this.type) {
            default: {
                return this.layoutManager.getPaddingTop();
            }
            case 0: {
                return 0;
            }
        }
    }

    public final int getEndPadding() {
        switch (this.type) {
            default: {
                return this.layoutManager.getWidth();
            }
            case 0: {
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
            }
        }
    }

    /**
     * Only the default branch consults the layout direction, and when it is not RTL the result is 0, the same as
     * type 0.
     */
    public final int getStartBoundOffset() {
        switch (this.type) {
            default: {
                int n = 0;
                if (this.layoutManager.getLayoutDirection() == 1) {
                    n = this.layoutManager.getWidth();
                }
                return n;
            }
            case 0: {
                return 0;
            }
        }
    }

    public final int getStartPadding() {
        switch (this.type) {
            default: {
                return 0;
            }
            case 0: {
                return this.layoutManager.getPaddingLeft();
            }
        }
    }

    /**
     * Used on its own, this leaves type at 0 and layoutManager null. getEndOffset and
     * getStartBoundOffset still return 0 without touching the manager.
     */
    public CarouselBoundsHelper(final int index) {
        this.index = index;
    }
}
