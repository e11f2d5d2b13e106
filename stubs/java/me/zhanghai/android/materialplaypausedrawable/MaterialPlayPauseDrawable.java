/*
 * Stand-in for the play/pause drawable library, which no registry serves here. It keeps the
 * state the player screen reads and sets, and draws a plain play triangle or two pause bars.
 */
package me.zhanghai.android.materialplaypausedrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialPlayPauseDrawable extends Drawable {

    public enum State { Play, Pause }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private State state = State.Play;

    public MaterialPlayPauseDrawable() {
        paint.setColor(0xFF000000);
    }

    public State getPlayPauseState() {
        return state;
    }

    /**
     * This stub switches the shape at once on the next draw, while the library animates the change
     * between play and pause.
     */
    public void setPlayPauseState(State state) {
        this.state = state;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height();
        path.reset();
        if (state == State.Play) {
            path.moveTo(b.left + w * 0.3f, b.top + h * 0.2f);
            path.lineTo(b.left + w * 0.8f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.3f, b.top + h * 0.8f);
            path.close();
        } else {
            path.addRect(b.left + w * 0.25f, b.top + h * 0.2f, b.left + w * 0.42f, b.top + h * 0.8f, Path.Direction.CW);
            path.addRect(b.left + w * 0.58f, b.top + h * 0.2f, b.left + w * 0.75f, b.top + h * 0.8f, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
