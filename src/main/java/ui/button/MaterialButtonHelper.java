/*
 * Builds and maintains a button's background. The background is a RippleDrawable whose content is
 * an InsetDrawable around a two-layer LayerDrawable: a transparent fill whose stroke uses the
 * surface color or 0, under a tinted shape layer with the configured stroke color. A white shape
 * serves as the ripple mask. The public fields hold the configuration that updateBackground reads.
 * The layer getters return null until updateBackground has stored rippleDrawable.
 * updateShapeAppearance and updateTint change the existing layers in place, and updatePadding
 * stores new insets and rebuilds the background.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import nian.so.helper.AppHelpers;
import com.google.android.material.button.MaterialButton;

import app.ripple.RippleColors;
import app.util2.ShapeAppearance;
import app.util2.ShapeDrawableBase;
import app.util2.ShapeDrawableState;
import app.util2.ShapeableLayer;

public final class MaterialButtonHelper {
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public RippleDrawable rippleDrawable;
    public final MaterialButton button;
    /**
     * While true, updatePadding stores new insets and adjusts padding without rebuilding the
     * background.
     */
    public boolean updatingPadding = false;
    public boolean toggled = false;
    public ShapeAppearance shapeAppearance;
    public ShapeDrawableBase rippleMask;

    public int strokeWidth;
    public int cornerRadius;
    public int elevation;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int insetLeft;
    public boolean useThemeColor = false;
    public boolean customized;

   public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearance shapeAppearance) {
      this.button = materialButton;
      this.shapeAppearance = shapeAppearance;
   }

   /**
    * Picks ripple layer 2 when there are more than two layers, layer 1 when there are exactly two,
    * and null otherwise, including before any background exists.
    */
   public final ShapeableLayer getStrokeLayer() {
      return this.rippleDrawable != null && this.rippleDrawable.getNumberOfLayers() > 1 ? (this.rippleDrawable.getNumberOfLayers() > 2 ? (ShapeableLayer)this.rippleDrawable.getDrawable(2) : (ShapeableLayer)this.rippleDrawable.getDrawable(1)) : null;
   }

   /**
    * Unwraps ripple layer 0 as InsetDrawable then LayerDrawable; true returns index 0, the
    * transparent fill built in updateBackground, and false returns index 1, the tinted shape
    * layer.
    */
   public final ShapeDrawableBase getShapeLayer(boolean isShapeLayer) {
      if (this.rippleDrawable != null && this.rippleDrawable.getNumberOfLayers() > 0) {
         LayerDrawable insetLayers = (LayerDrawable)((InsetDrawable)this.rippleDrawable.getDrawable(0)).getDrawable();
         return (ShapeDrawableBase)insetLayers.getDrawable(isShapeLayer ? 0 : 1);
      } else {
         return null;
      }
   }

   /**
    * The field is always updated, so a later rebuild uses the new appearance even when no layers
    * exist yet.
    */
   public final void updateShapeAppearance(ShapeAppearance shapeAppearance) {
      this.shapeAppearance = shapeAppearance;
      if (this.getShapeLayer(false) != null) {
         this.getShapeLayer(false).setShapeAppearanceModel(shapeAppearance);
      }

      if (this.getShapeLayer(true) != null) {
         this.getShapeLayer(true).setShapeAppearanceModel(shapeAppearance);
      }

      if (this.getStrokeLayer() != null) {
         this.getStrokeLayer().setShapeAppearanceModel(shapeAppearance);
      }
   }

   /**
    * The top and bottom insets must be stored before updateBackground runs, because it reads them
    * for the InsetDrawable.
    */
   public final void updatePadding(int insetTop, int insetBottom) {
      int paddingStart = this.button.getPaddingStart();
      int paddingTop = this.button.getPaddingTop();
      int paddingEnd = this.button.getPaddingEnd();
      int paddingBottom = this.button.getPaddingBottom();
      int existingTop = this.insetTop;
      int existingBottom = this.insetBottom;
      this.insetBottom = insetBottom;
      this.insetTop = insetTop;
      if (!this.updatingPadding) {
         this.updateBackground();
      }

      // Shifts padding by the inset change so content keeps its place inside the inset. Example:
      // top padding 20, old insetTop 6, new 10 gives 20 + 10 - 6 = 24. Start and end padding stay
      // as they were.
      this.button.setPaddingRelative(paddingStart, paddingTop + insetTop - existingTop, paddingEnd, paddingBottom + insetBottom - existingBottom);
   }

   public final void updateBackground() {
       // Shape layer: filled by backgroundTint, and tintMode is applied only when one is set.
       final ShapeDrawableBase shapeLayerDrawable = new ShapeDrawableBase(shapeAppearance);
       shapeLayerDrawable.initializeWithContext(button.getContext());
       shapeLayerDrawable.setTintList(backgroundTint);
       if (tintMode != null) {
           shapeLayerDrawable.setTintMode(tintMode);
       }

       // Stroke width and color are written into the drawable's state directly
       shapeLayerDrawable.drawableState.strokeWidth = strokeWidth;
       shapeLayerDrawable.invalidateSelf();
       final ShapeDrawableState shapeState = shapeLayerDrawable.drawableState;
       // Compared by reference, not equals; the state is refreshed only when a different object is
       // assigned.
       if (shapeState.strokeColor != strokeColor) {
           shapeState.strokeColor = strokeColor;
           shapeLayerDrawable.onStateChange(shapeLayerDrawable.getState());
       }
       // Fill layer tinted 0 (fully transparent); only its stroke shows, in colorSurface when
       // useThemeColor is set, otherwise in 0, which is invisible.
       final ShapeDrawableBase fillLayerDrawable = new ShapeDrawableBase(shapeAppearance);
       fillLayerDrawable.setTint(0);
       final int surfaceStrokeColor = (useThemeColor) ? AppHelpers.INSTANCE.resolveThemeColorForView(button, com.google.android.material.R.attr.colorSurface) : 0;
       fillLayerDrawable.drawableState.strokeWidth = strokeWidth;
       fillLayerDrawable.invalidateSelf();
       final ColorStateList surfaceStrokeColors = ColorStateList.valueOf(surfaceStrokeColor);
       final ShapeDrawableState fillState = fillLayerDrawable.drawableState;
       if (fillState.strokeColor != surfaceStrokeColors) {
           fillState.strokeColor = surfaceStrokeColors;
           fillLayerDrawable.onStateChange(fillLayerDrawable.getState());
       }
       // Tinted -1, opaque white, so the mask's shape bounds the ripple; it is kept in rippleMask.
       rippleMask = new ShapeDrawableBase(shapeAppearance);
       rippleMask.setTint(-1);
       final ColorStateList sanitizedRippleColor = RippleColors.sanitizeRippleColor(rippleColor);
       // Fill goes beneath the shape layer; this order is what getShapeLayer's indices 0 and 1
       // rely on.
       final InsetDrawable insetDrawable = new InsetDrawable(new LayerDrawable(new Drawable[]{fillLayerDrawable, shapeLayerDrawable}), insetLeft, insetTop, insetRight, insetBottom);
       // Stored before the elevation step, because getShapeLayer reads rippleDrawable.
       button.setInternalBackground(rippleDrawable = new RippleDrawable(sanitizedRippleColor, insetDrawable, rippleMask));

       final ShapeDrawableBase shapeLayer = this.getShapeLayer(false);
       if (shapeLayer != null) {
           shapeLayer.setElevation(elevation);
       }
   }

    /**
     * Reapplies stroke width and stroke colors to the existing layers without rebuilding. It does
     * nothing before a background exists. The fill layer's stroke is refreshed only when the shape
     * layer is present. Tint, insets and mask are left unchanged.
     */
    public final void updateTint() {
        final ShapeDrawableBase shapeLayer = this.getShapeLayer(false);
        final ShapeDrawableBase strokeLayer = this.getShapeLayer(true);
        if (shapeLayer != null) {
            shapeLayer.drawableState.strokeWidth = strokeWidth;
            shapeLayer.invalidateSelf();
            final ShapeDrawableState shapeState = shapeLayer.drawableState;
            if (shapeState.strokeColor != strokeColor) {
                shapeState.strokeColor = strokeColor;
                shapeLayer.onStateChange(shapeLayer.getState());
            }

            if (strokeLayer != null) {
                final int surfaceStrokeColor = this.useThemeColor ? AppHelpers.INSTANCE.resolveThemeColorForView(this.button, com.google.android.material.R.attr.colorSurface) : 0;
                strokeLayer.drawableState.strokeWidth = strokeWidth;
                strokeLayer.invalidateSelf();
                final ColorStateList surfaceStrokeColors = ColorStateList.valueOf(surfaceStrokeColor);
                final ShapeDrawableState strokeState = strokeLayer.drawableState;
                if (strokeState.strokeColor != surfaceStrokeColors) {
                    strokeState.strokeColor = surfaceStrokeColors;
                    strokeLayer.onStateChange(strokeLayer.getState());
                }
            }

        }
    }
}
