/*
 * Turns a checked state into a style event on the shared ShareCardState, sending 0 when checked
 * and 1 when unchecked. Type 0 posts event code 7, and any other type posts code 8.
 */
package app.sharecard;

import android.widget.CompoundButton;

import nian.so.event.StyleChangeEvent;

public final class CompoundListener
    implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Only 0 is matched; every other value takes the default branch.
     */
    public final int listenerType;

    public CompoundListener(int type)
    {
        this.listenerType = type;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (listenerType)
        {
            case 0:
                float value = isChecked ? 0.0F : 1.0F;

                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(7, value));
                break;
            default:
                float value2 = isChecked ? 0.0F : 1.0F;

                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(8, value2));
                break;
        }
    }
}
