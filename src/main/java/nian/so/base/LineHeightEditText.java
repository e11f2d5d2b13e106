package nian.so.base;

import app.core.TaskRunner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class LineHeightEditText extends AppCompatEditText {
    /** The host that TaskRunner scrolls for (NewStepA's ImageCopyCallback). */
    public Object peekListener;
    public float keyboardHeight = 0;
    /**
     * Static, so it is shared by every instance of this view.
     */
    public static float defaultLineHeight;
    public boolean dirty = false;
    public float touchDownRawY = 0;

    public LineHeightEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public float getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(float keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    @Override
    public final void onSelectionChanged(int i, int i2) {
        super.onSelectionChanged(i, i2);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Every press records its raw Y and posts a TaskRunner to run 500 ms later. The event
        // still reaches the superclass, so normal editing keeps working.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownRawY = e.getRawY();
            // Each down posts a new task, and earlier pending ones are not removed.
            postDelayed(new TaskRunner(3, this), 500L);
        }
        return super.onTouchEvent(e);
    }

    public void setPeekListener(Object peekListener) {
        this.peekListener = peekListener;
    }

}
