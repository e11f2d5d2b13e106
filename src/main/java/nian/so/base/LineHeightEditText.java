package nian.so.base;

import app.dream.ui3.ImageCopyCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

public class LineHeightEditText extends AppCompatEditText {
    /** The host whose scroll view scrollAboveKeyboard moves (NewStepA's ImageCopyCallback). */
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
    public final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Every press records its raw Y and posts scrollAboveKeyboard to run 500 ms later. The
        // event still reaches the superclass, so normal editing keeps working.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownRawY = e.getRawY();
            // Each down posts a new task, and earlier pending ones are not removed.
            postDelayed(this::scrollAboveKeyboard, 500L);
        }
        return super.onTouchEvent(e);
    }

    /** Scrolls the touched line above the keyboard, once until KeyboardHeightCoroutine clears dirty. */
    private void scrollAboveKeyboard() {
        // defaultLineHeight is the screen height, so limit is the lowest y the keyboard leaves visible.
        float limit = defaultLineHeight - keyboardHeight;
        if (peekListener == null || defaultLineHeight <= 0 || keyboardHeight <= 0 || touchDownRawY <= limit || dirty) return;
        if (getLineCount() > 0 && getHeight() > 0) {
            int lineHeight = getHeight() / getLineCount();
            // Whole lines plus one: 300 px under the limit at 60 px a line scrolls 360 px.
            float scroll = ((touchDownRawY - limit) / lineHeight + 1.0f) * lineHeight;
            Object scrollView = ((ImageCopyCallback) peekListener).getActivity().getDateContainer().getValue();
            ((NestedScrollView) scrollView).smoothScrollBy(0, (int) scroll);
        }
        dirty = true;
    }

    public void setPeekListener(Object peekListener) {
        this.peekListener = peekListener;
    }

}
