/*
 * Draws a row of LUMP_COUNT rounded vertical bars hanging from the top of the view, one per byte
 * of waveData. setWaveData normalizes raw samples first, while setHistoryWaveData stores an array
 * as given. Bars follow the data only while needDraw is true, set by onResume and cleared by
 * onStop. With no data at all, onDraw draws short placeholder stubs instead. Spacing, height and
 * scale are static fields that every onDraw rewrites from the current canvas size, so all
 * instances share them.
 */
package nian.so.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {


    /**
     * Spacing is the width divided by LUMP_COUNT + 1, so 510px gives 10px gaps with bars at x = 10
     * to 500.
     */
    public static final int LUMP_COUNT = 50;
    private static int LUMP_MAX_HEIGHT = 128;
    private static final int LUMP_MIN_HEIGHT = 4;
    private static float LUMP_SPACE = 7;

    private static final int LUMP_WIDTH = 8;

    private static final int LUMP_COLOR;

    private static final int PADDING_TOP = LUMP_MIN_HEIGHT;

    static {
        LUMP_COLOR = Color.parseColor("#6CC5EE");

    }

    private Paint lumpUpPaint;

    private byte[] waveData;

    private boolean needDraw = false;

    /**
     * Integer division makes the initial value 1; onDraw replaces it before any bar is drawn.
     */
    private static float SCALE = LUMP_MAX_HEIGHT / 128;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        lumpUpPaint = new Paint();
        lumpUpPaint.setAntiAlias(true);
        lumpUpPaint.setColor(LUMP_COLOR);
        lumpUpPaint.setStrokeWidth(LUMP_WIDTH);
        lumpUpPaint.setStyle(Paint.Style.STROKE);
        lumpUpPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    public void setWaveData(byte[] data) {
        this.waveData = readyData(data);
        invalidate();
    }

    public void setHistoryWaveData(byte[] waveData) {
        this.waveData = waveData;
        invalidate();
    }

    /**
     * Returns the view's own array reference, which setHistoryWaveData can later take back
     * unchanged.
     */
    public byte[] queryWaveData(){
        return waveData;
    }

    private static byte[] readyData(byte[] data) {
        byte[] lumps = new byte[LUMP_COUNT];
        // Only the first LUMP_COUNT samples are used; a shorter input leaves the remaining bars at
        // zero. Each value becomes its absolute value capped at 127, so -128 gives 127.
        int dataValidLength = Math.min(data.length, LUMP_COUNT);
        for (int i = 0; i < dataValidLength; i++) {
            lumps[i] = (byte) Math.min(Math.abs(data[i]), Byte.MAX_VALUE);
        }

        return lumps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        if (canvas.getWidth() == 0) {
            return;
        }

        // 根据画布宽度和高度，计算波柱间隔和缩放比例
        LUMP_SPACE = (float) canvas.getWidth() / (LUMP_COUNT + 1);
        LUMP_MAX_HEIGHT = canvas.getHeight();
        // Integer division, so a 200px-high canvas gives a scale of 3.
        SCALE = LUMP_MAX_HEIGHT / 64;


        // Nothing is drawn while needDraw is false, unless waveData is null.
        for (int i = 0; i < LUMP_COUNT; i++) {
            if (waveData == null) {
                canvas.drawLine(
                        LUMP_SPACE * (i + 1),
                        PADDING_TOP,
                        LUMP_SPACE * (i + 1),
                        PADDING_TOP + LUMP_MIN_HEIGHT,
                        lumpUpPaint
                );
            } else if (needDraw && waveData.length > 0) {
                drawLumpDown(canvas, i);
            }
        }
    }

    private void drawLumpDown(Canvas canvas, int i) {
        // With a value of 90 and a scale of 3, the height is 90/3 = 30, times 3 is 90, plus 4 + 4,
        // so the bar runs from y = 4 to y = 98.
        float lumpHeight = waveData[i] / 3 * SCALE + LUMP_MIN_HEIGHT + PADDING_TOP;

        canvas.drawLine(
                LUMP_SPACE * (i + 1),
                PADDING_TOP,
                LUMP_SPACE * (i + 1),
                lumpHeight,
                lumpUpPaint
        );
    }

    /**
     * The next redraw shows no bars; this method does not itself request a redraw.
     */
    public void onStop() {
        needDraw = false;
    }

    public void onResume() {
        needDraw = true;
    }
}
