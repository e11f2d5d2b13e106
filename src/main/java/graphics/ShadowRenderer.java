/*
 * Holds the paints and path for drawing a shadow; setShadowColor derives fill, stroke and shadow
 * colors from one base color by keeping its RGB and setting alpha to 68, 20 and 0 out of 255.
 */
package graphics;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowRenderer {
    public static final int[] colors3 = new int[3];
    public static final float[] positions3 = {0.0f, 0.5f, 1.0f};
    public static final int[] colors4 = new int[4];
    public static final float[] positions4 = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();
    public final Paint clearPaint;
    public final Paint fillPaint = new Paint();

    public final Paint blurCopyPaint;
    public final Paint blurPaint;
    public int fillColor;
    public int shadowColor;
    public int strokeColor;

    public ShadowRenderer() {
        // Works before clearPaint is set because it only touches fillPaint, which the field
        // initializers create before the constructor body runs.
        setShadowColor(-16777216);
        this.clearPaint = new Paint();
        this.clearPaint.setColor(0);
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // Copies blurPaint's settings as they stand now; later changes to blurPaint do not carry
        // over.
        this.blurCopyPaint = new Paint(this.blurPaint);
    }

    public final void setShadowColor(int color) {
        this.fillColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 68);
        this.strokeColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 20);
        this.shadowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.fillColor);
    }
}
