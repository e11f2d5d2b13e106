/*
 * Builds and updates the background, ripple and elevation animations of a floating action button
 * using the platform's native elevation and StateListAnimator. updateBackground can place a
 * gradient stroke layer under the shape drawable and wraps the result in a RippleDrawable, storing
 * both in fields shared with FabImplBase. setRippleColor later recolours that same ripple in
 * place. setupStateListAnimator installs one elevation animation per view state. shouldShowShadow
 * and getPadding use the same size test to decide when a button smaller than minWidth needs extra
 * room around it.
 */
package fab.shadow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.step.StepActionHandler;
import app.util2.ShapeAppearance;
import app.util2.ShapeDrawableBase;
import nian.so.R;
import resources.ColorResolver;
import ripple.RippleColors;

import java.util.ArrayList;
import java.util.Objects;

public final class LollipopFabImpl
    extends FabImplBase
{
    public LollipopFabImpl(FloatingActionButton fab, StepActionHandler listener)
    {
        super(fab, listener);
    }

    @Override
    public final float getElevation()
    {
        return fab.getElevation();
    }

    @Override
    public final void updateBackground(ColorStateList bgColor, PorterDuff.Mode mode, ColorStateList rippleColor, int borderWidth)
    {
        // A new shape drawable is built on every call, so the tint and mode go to a fresh drawable
        // and not to the previous one.
        shapeDrawable = new ShapeBackgroundDrawable(shapeAppearance);
        shapeDrawable.setTintList(bgColor);

        // A null mode leaves the drawable's default tint mode in place.
        if (mode != null)
            shapeDrawable.setTintMode(mode);

        shapeDrawable.initializeForContext(fab.getContext());
        Drawable drawable;
        // A border width of 0 or less skips the stroke layer and clears strokeDrawable, so the
        // ripple wraps the shape alone.
        if (borderWidth > 0)
        {
            Context context = fab.getContext();
            StrokeGradientDrawable gradientDrawable = new StrokeGradientDrawable(
                    Objects.requireNonNull(this.shapeAppearance));
            // The four colours go to the four sides: start to top, end to right, inner end to
            // bottom and inner start to left.
            int i = ColorResolver.resolveColor(context, R.color.card_stroke_start);
            int j = ColorResolver.resolveColor(context, R.color.card_stroke_end);
            int k = ColorResolver.resolveColor(context, R.color.card_stroke_end_inner);
            int l = ColorResolver.resolveColor(context, R.color.card_stroke_start_inner);
            gradientDrawable.colorTop = i;
            gradientDrawable.colorRight = j;
            gradientDrawable.colorBottom = k;
            gradientDrawable.colorLeft = l;
            float f = borderWidth;
            // The width is applied only when it changes. The paint width is scaled by 1.3333, so a
            // border of 3 draws a stroke about 4 wide.
            if (gradientDrawable.strokeWidth != f)
            {
                gradientDrawable.strokeWidth = f;
                gradientDrawable.paint.setStrokeWidth(f * 1.3333F);
                gradientDrawable.dirty = true;
                gradientDrawable.invalidateSelf();
            }

            // With a tint list, the stroke colour is taken for the drawable's current state, and
            // the old colour is kept as the fallback.
            if (bgColor != null)
                gradientDrawable.strokeColor = bgColor.getColorForState(gradientDrawable.getState(), gradientDrawable.strokeColor);

            gradientDrawable.tint = bgColor;
            gradientDrawable.dirty = true;
            gradientDrawable.invalidateSelf();
            this.strokeDrawable = gradientDrawable;
            gradientDrawable = this.strokeDrawable;
            ShapeDrawableBase shaperDrawable = this.shapeDrawable;
            // The stroke comes first in the layer list, so it is drawn beneath the shape.
            drawable = new LayerDrawable(new Drawable[] { gradientDrawable, shaperDrawable });
        }else
        {
            this.strokeDrawable = null;
            drawable = this.shapeDrawable;
        }
        // With a null mask the ripple is clipped to its content drawable.
        RippleDrawable rippleDrawable = new RippleDrawable(RippleColors.toRippleColors(rippleColor), drawable, null);
        this.rippleDrawable = rippleDrawable;
        this.backgroundDrawable = rippleDrawable;
    }



    @Override
    public final boolean shouldShowShadow()
    {
        // True when the host's n is set, or when shadows are enabled and the button is smaller
        // than minWidth.
        return ((FloatingActionButton) stepHandler.host).n ||
                (shadowEnabled && fab.getSizeDimension() < minWidth);
    }

    @Override
    public final void setRippleColor(ColorStateList rippleColor)
    {
        // Only a RippleDrawable can be recoloured in place; any other background leaves the colour
        // to the base class.
        if(rippleDrawable instanceof RippleDrawable)
        {
            ((RippleDrawable) rippleDrawable).setColor(RippleColors.toRippleColors(rippleColor));
        }else
        {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    public final void onCompatShadowChanged(){}

    @Override
    public final void onStateChanged(int[] states){}

    @Override
    public final void onDrawableStateChanged(){}

    @Override
    public final void onAttachedToWindow()
    {
        refreshShadow();
    }

    @Override
    public final void setupStateListAnimator(float elevation, float hoveredElevation, float pressedElevation)
    {
        // Order of addState matters, because StateListAnimator uses the first entry whose states
        // match. Pressed therefore wins over focused, hovered and enabled.
        final StateListAnimator stateListAnimator = new StateListAnimator();

        AnimatorSet set = createElevationAnimator(elevation, pressedElevation);
        stateListAnimator.addState(FabImplBase.PRESSED_STATE, set);

        set = createElevationAnimator(elevation, hoveredElevation);
        stateListAnimator.addState(FabImplBase.FOCUSED_STATE, set);

        set = createElevationAnimator(elevation, hoveredElevation);
        stateListAnimator.addState(FabImplBase.HOVERED_STATE, set);

        set = createElevationAnimator(elevation, hoveredElevation);
        stateListAnimator.addState(FabImplBase.ENABLED_STATE, set);

        // Plays its two animations one after the other: elevation is set at once, then
        // translationZ returns to 0 over 100 ms.
        set = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();

        animatorList.add(ObjectAnimator.ofFloat(this.fab, "elevation", elevation).setDuration(0));
        animatorList.add(ObjectAnimator.ofFloat(this.fab, View.TRANSLATION_Z, 0.0f).setDuration(100));

        set.playSequentially(animatorList.toArray(new Animator[0]));
        set.setInterpolator(FabImplBase.MOTION_INTERPOLATOR);
        stateListAnimator.addState(FabImplBase.DEFAULT_STATE, set);

        // Disabled buttons animate both elevation and translationZ to 0.
        set = createElevationAnimator(0, 0);
        stateListAnimator.addState(FabImplBase.DISABLED_STATE, set);

        this.fab.setStateListAnimator(stateListAnimator);
        if (shouldShowShadow())
            refreshShadow();
    }

    public final AnimatorSet createElevationAnimator(float elevation, float translationZ)
    {
        final AnimatorSet set = new AnimatorSet();
        // Elevation is set with duration 0 while translationZ eases over 100 ms. Both start
        // together, so the visible rise comes from translationZ.
        set.play(ObjectAnimator.ofFloat(this.fab, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(this.fab, View.TRANSLATION_Z, translationZ).setDuration(100));

        set.setInterpolator(FabImplBase.MOTION_INTERPOLATOR);
        return set;
    }

    @Override
    public final void getPadding(Rect rect)
    {
        // When the host's n is set, the padding comes from the base class instead.
        if(((FloatingActionButton) stepHandler.host).n)
        {
            super.getPadding(rect);
        }else
        {
            boolean enabled = shadowEnabled;
            int minR;

            if(enabled && fab.getSizeDimension() < minWidth)
            {
                // Centres the button within minWidth. A size of 40 with a minWidth of 48 gives 4
                // on each side, and an odd difference rounds down, so 9 gives 4.
                minR = (minWidth - fab.getSizeDimension()) / 2;
                rect.set(minR, minR, minR, minR);
            } else
            {
                // Padding is zero when shadows are off or the button already reaches minWidth.
                rect.set(0, 0, 0, 0);
            }
        }
    }
}
