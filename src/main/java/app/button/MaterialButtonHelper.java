/*
 * Builds and updates a MaterialButton's layered background from public fields that its owner sets.
 * updateBackground creates two MaterialShapeDrawables in a LayerDrawable: a transparent one below
 * and a tinted one on top. It wraps them in an InsetDrawable sized by the four inset fields and
 * installs that as the content of a RippleDrawable masked by a white shape. getMaterialShape and
 * getRippleLayer walk back into that ripple's layers, so setShapeAppearance and updateTint reach
 * drawables only after updateBackground has run. updatePadding changes the vertical insets and
 * rebuilds unless updatingPadding is set.
 */
package app.button;

import app.shape.DrawableState;
import app.shape.MaterialShapeDrawable;
import app.shape.MaterialShapeLayer;
import app.shape.ShapeAppearanceModel;

import app.drawable.DrawableCompat;

import app.compat.ViewCompat2;

import app.ripple.ColorStateListCompat;

import app.ui.products.ProductViewUtils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class MaterialButtonHelper
{

    public MaterialButtonHelper(MaterialButton materialbutton, ShapeAppearanceModel shapeappearancemodel)
    {
        button = materialbutton;
        shapeAppearance = shapeappearancemodel;
    }

    public final MaterialShapeDrawable getMaterialShape(boolean flag)
    {
        // Layer 0 of the ripple is an inset wrapping a layer list of two shapes.
        if((rippleDrawable != null) && (rippleDrawable.getNumberOfLayers() > 0))
        {
            // True picks index 0, the transparent lower shape; false picks index 1, the tinted
            // shape. The casts rely on the exact layer structure that updateBackground builds; any
            // other background would throw ClassCastException.
            return (MaterialShapeDrawable)((LayerDrawable)((InsetDrawable)rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!flag ? 1 : 0);
        } else
        {
            return null;
        }
    }

    public final MaterialShapeLayer getRippleLayer()
    {
        if((rippleDrawable != null) && (rippleDrawable.getNumberOfLayers() > 1))
        {
            // The ripple that updateBackground builds has a content layer and a mask, so it has
            // two layers and index 1 is used; index 2 is taken only when there are three or more
            // layers.
            return (MaterialShapeLayer)(rippleDrawable.getNumberOfLayers() <= 2 ? rippleDrawable.getDrawable(1) : rippleDrawable.getDrawable(2));
        } else
        {
            return null;
        }
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeappearancemodel)
    {
        // The model is stored first so the next updateBackground uses it, then pushed into
        // whichever existing layers are found; before any background is built only the field
        // changes.
        shapeAppearance = shapeappearancemodel;
        if(getMaterialShape(false) != null)
        {
            getMaterialShape(false).setShapeAppearanceModel(shapeappearancemodel);
        }
        if(getMaterialShape(true) != null)
        {
            getMaterialShape(true).setShapeAppearanceModel(shapeappearancemodel);
        }
        if(getRippleLayer() != null)
        {
            getRippleLayer().setShapeAppearanceModel(shapeappearancemodel);
        }
    }

    public final void updateBackground()
    {
        MaterialShapeDrawable materialshapedrawable;
        InsetDrawable insetdrawable;
        // Top layer: tinted with backgroundTint and, if set, tintMode, and stroked using
        // cornerRadius as the width and rippleColor as the color.
        materialshapedrawable = new MaterialShapeDrawable(shapeAppearance);
        materialshapedrawable.initializeFromContext(button.getContext());
        DrawableCompat.setTintList(materialshapedrawable, backgroundTint);
        if(tintMode != null)
        {
            DrawableCompat.setTintMode(materialshapedrawable, tintMode);
        }
        float cornerRadius = (float)this.cornerRadius;
        ColorStateList colorstatelist = rippleColor;
        materialshapedrawable.drawableState.strokeWidth = cornerRadius;
        materialshapedrawable.invalidateSelf();
        DrawableState drawablestate = materialshapedrawable.drawableState;
        // Colors are compared by reference, so onStateChange runs only when a different
        // ColorStateList object is assigned.
        if(drawablestate.strokeColor != colorstatelist)
        {
            drawablestate.strokeColor = colorstatelist;
            materialshapedrawable.onStateChange(materialshapedrawable.getState());
        }
        // Bottom layer: tinted 0, so fully transparent, and carries only a stroke whose color
        // comes from a theme attribute when useThemeRippleColor is set, else 0.
        MaterialShapeDrawable materialshapedrawable1 = new MaterialShapeDrawable(shapeAppearance);
        materialshapedrawable1.setTint(0);
        int i;
        if(useThemeRippleColor)
        {
            // Resolved against the button's theme on every rebuild, so theme changes are picked up
            // here.
            i = ProductViewUtils.resolveViewColorAttr(button, 2130903328);
        } else
        {
            i = 0;
        }
        cornerRadius = (float)this.cornerRadius;
        materialshapedrawable1.drawableState.strokeWidth = cornerRadius;
        materialshapedrawable1.invalidateSelf();
        colorstatelist = ColorStateList.valueOf(i);
        drawablestate = materialshapedrawable1.drawableState;
        if(drawablestate.strokeColor != colorstatelist)
        {
            drawablestate.strokeColor = colorstatelist;
            materialshapedrawable1.onStateChange(materialshapedrawable1.getState());
        }
        // Tint -1 is opaque white in ARGB, so the mask limits the ripple to the shape's outline.
        rippleMask = new MaterialShapeDrawable(shapeAppearance);
        DrawableCompat.setTint(rippleMask, -1);
        // The ripple's color is derived from the strokeColor field, not from rippleColor.
        ColorStateList ripplecolorlist = ColorStateListCompat.toRippleColor(strokeColor);
        LayerDrawable layerdrawable = new LayerDrawable(new Drawable[] {
        	materialshapedrawable1, materialshapedrawable
        });
        i = insetLeft;
        int j = insetTop;
        int k = insetRight;
        // The insets shrink both shape layers but not the mask, which is passed to the ripple
        // directly.
        insetdrawable = new InsetDrawable(layerdrawable, i, j, k, insetBottom);
        rippleDrawable = new RippleDrawable(ripplecolorlist, insetdrawable, rippleMask);
        // Replacing the background drops the previous drawables; from here on the getters walk
        // this new ripple.
        button.setInternalBackground(rippleDrawable);
        // The variable is reused for the tinted top shape, which receives iconTint and the
        // button's current drawable state.
        materialshapedrawable1 = getMaterialShape(false);
        if(materialshapedrawable1 != null)
        {
            materialshapedrawable1.applyTint(iconTint);
            materialshapedrawable1.setState(button.getDrawableState());
        }
    }

    public final void updatePadding(int i, int j)
    {
        WeakHashMap weakhashmap = ViewCompat2.cache;
        View view = button;
        // The old padding and insets are read before the fields are overwritten, because the new
        // padding depends on the difference.
        int k = view.getPaddingStart();
        int l = view.getPaddingTop();
        int i1 = view.getPaddingEnd();
        int j1 = view.getPaddingBottom();
        int k1 = insetTop;
        int l1 = insetBottom;
        // Example: insetTop going from 6 to 10 with top padding 12 gives a new top padding of 12 +
        // 10 - 6 = 16.
        insetBottom = j;
        insetTop = i;
        // While updatingPadding is true, the insets and padding still change but the background
        // keeps its old insets until the next rebuild.
        if(!updatingPadding)
        {
            updateBackground();
        }
        // Shift the padding by the change in the vertical insets.
        view.setPaddingRelative(k, l + i - k1, i1, j1 + j - l1);
    }

    /**
     * Reapplies the stroke width and color to both shapes without rebuilding. This does nothing
     * before updateBackground has run, and the lower shape is updated only if the top one exists.
     */
    public final void updateTint()
    {
        MaterialShapeDrawable materialshapedrawable;
        MaterialShapeDrawable materialshapedrawable1;
        materialshapedrawable = getMaterialShape(false);
        materialshapedrawable1 = getMaterialShape(true);
        if(materialshapedrawable != null)
        {
            float f = (float)cornerRadius;
            ColorStateList colorstatelist = rippleColor;
            materialshapedrawable.drawableState.strokeWidth = f;
            materialshapedrawable.invalidateSelf();
            DrawableState drawablestate = materialshapedrawable.drawableState;
            if(drawablestate.strokeColor != colorstatelist)
            {
                drawablestate.strokeColor = colorstatelist;
                materialshapedrawable.onStateChange(materialshapedrawable.getState());
            }
            if(materialshapedrawable1 != null)
            {
                int i;
                if(useThemeRippleColor)
                {
                    i = ProductViewUtils.resolveViewColorAttr(button, 2130903328);
                } else
                {
                    i = 0;
                }
                f = (float)cornerRadius;
                colorstatelist = ColorStateList.valueOf(i);
                materialshapedrawable1.drawableState.strokeWidth = f;
                materialshapedrawable1.invalidateSelf();
                drawablestate = materialshapedrawable1.drawableState;
                if(drawablestate.strokeColor != colorstatelist)
                {
                    drawablestate.strokeColor = colorstatelist;
                    materialshapedrawable1.onStateChange(materialshapedrawable1.getState());
                }
            }
        }
    }

    /**
     * Used as the stroke width of both shape layers.
     */
    public int cornerRadius;
    public final MaterialButton button;
    public boolean checkable;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public boolean hasBackground;
    /**
     * Passed to applyTint on the top shape at each rebuild.
     */
    public int iconTint;
    /**
     * Set by callers to stop updatePadding from rebuilding the background.
     */
    public boolean updatingPadding;
    /**
     * Switches the lower shape's stroke from color 0 to the theme-resolved color.
     */
    public boolean useThemeRippleColor;
    public MaterialShapeDrawable rippleMask;
    public RippleDrawable rippleDrawable;
    public ShapeAppearanceModel shapeAppearance;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int strokeWidth;
    public boolean toggled = true;
}
