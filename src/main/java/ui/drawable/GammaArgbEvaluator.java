/*
 * Serves as an animator TypeEvaluator over boxed Integer colors, returning a boxed Integer.
 */
package ui.drawable;

import android.animation.TypeEvaluator;

/**
 * Interpolates integer ARGB colors. The RGB channels are linearized with a
 * 2.2 gamma before interpolation and converted back afterwards; alpha is
 * interpolated directly.
 */
public final class GammaArgbEvaluator implements TypeEvaluator {
   @Override
   public final Object evaluate(float fraction, Object startValue, Object endValue) {
      int i = ((Integer) startValue).intValue();
      // Each channel is taken by shift and mask from 0..255 and scaled to 0..1 before being raised
      // to 2.2.
      float startAlpha = (float)(i >> 24 & 255) / 255.0F;
      float pow = (float)Math.pow((double)((float)(i >> 16 & 255) / 255.0F), 2.2D);
      float pow2 = (float)Math.pow((double)((float)(i >> 8 & 255) / 255.0F), 2.2D);
      float pow3 = (float)Math.pow((double)((float)(i & 255) / 255.0F), 2.2D);
      i = ((Integer) endValue).intValue();
      float pow4 = (float)Math.pow((double)((float)(i >> 16 & 255) / 255.0F), 2.2D);
      float pow5 = (float)Math.pow((double)((float)(i >> 8 & 255) / 255.0F), 2.2D);
      float pow6 = (float)Math.pow((double)((float)(i & 255) / 255.0F), 2.2D);
      float alpha = ((float)(i >> 24 & 255) / 255.0F - startAlpha) * fraction + startAlpha;
      pow = (pow4 - pow) * fraction + pow;
      pow2 = (pow5 - pow2) * fraction + pow2;
      pow3 = (pow6 - pow3) * fraction + pow3;
      // The exponent 1/2.2 undoes the linearization. Example: red from 0 to 255 at fraction 0.5
      // averages 0 and 1 to 0.5, and 0.5^(1/2.2) ≈ 0.730 × 255 gives 186 rather than 128.
      pow4 = (float)Math.pow((double)pow, 0.45454545454545453D) * 255.0F;
      pow5 = (float)Math.pow((double)pow2, 0.45454545454545453D) * 255.0F;
      pow6 = (float)Math.pow((double)pow3, 0.45454545454545453D) * 255.0F;
      // Alpha is rounded and moved to the top byte, then the channels are combined with OR.
      i = Math.round(alpha * 255.0F) << 24;
      return (Integer)(Math.round(pow4) << 16 | i | Math.round(pow5) << 8 | Math.round(pow6));
   }
}
