/*
 * Forwards seek bar progress to ShareCardState as StyleChangeEvents, choosing the event code and
 * the scaling from the type given at construction. Type 0 sends code 1 with the raw progress.
 * Types 1 and 2 send codes 2 and 3 with the progress divided by 100. Any other type sends code 6
 * with the raw progress. Touch start and stop do nothing for any type.
 */
package app.sharecard;

import android.widget.SeekBar;

import nian.so.event.StyleChangeEvent;

public final class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{
    public final int listenerType;

    public SeekBarListener(int type)
    {
        this.listenerType = type;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so a progress set from code also posts an event.
        switch (listenerType)
        {
            case 0:
                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(1, progress));
                break;
            case 1:
                // Float division turns a progress of 75 into 0.75; integer division would give 0
                // for every value below 100.
                float value = progress / 100f;
                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(2, value));
                break;
            case 2:
                float value2 = progress / 100f;
                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(3, value2));
                break;
            default:
                float value3 = progress;
                ShareCardState.INSTANCE
                        .onEvent(new StyleChangeEvent(6, value3));
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        switch (listenerType)
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        switch (listenerType)
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    private final void barHookA(SeekBar seekBar) {}
    private final void barHookB(SeekBar seekBar) {}
    private final void barHookC(SeekBar seekBar) {}
    private final void barHookD(SeekBar seekBar) {}
    private final void barHookE(SeekBar seekBar) {}
    private final void barHookF(SeekBar seekBar) {}
    private final void barHookG(SeekBar seekBar) {}
    private final void barHookH(SeekBar seekBar) {}
}
