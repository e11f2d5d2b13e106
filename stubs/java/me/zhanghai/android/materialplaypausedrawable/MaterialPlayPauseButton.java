/*
 * Stand-in for the play/pause button of the same library: an image button showing a
 * MaterialPlayPauseDrawable whose state the screen reads and sets.
 */
package me.zhanghai.android.materialplaypausedrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MaterialPlayPauseButton extends ImageButton {

    private final MaterialPlayPauseDrawable drawable = new MaterialPlayPauseDrawable();

    public MaterialPlayPauseButton(Context context) {
        this(context, null);
    }

    public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(drawable);
    }

    public MaterialPlayPauseDrawable.State getState() {
        return drawable.getPlayPauseState();
    }

    public void setState(MaterialPlayPauseDrawable.State state) {
        drawable.setPlayPauseState(state);
    }
}
