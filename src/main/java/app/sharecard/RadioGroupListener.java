/*
 * Maps the checked button of a radio group to a numeric style value and posts it to ShareCardState
 * as a StyleChangeEvent. The type given at construction selects the group. Type 0 handles the
 * circle, diamond and rectangle choices under event code 4. Type 1 handles the square, shape
 * rectangle and triangle choices under code 5. Any other type handles the animation choices under
 * code 9.
 */
package app.sharecard;

import android.widget.RadioGroup;

import nian.so.R;
import nian.so.event.StyleChangeEvent;

public final class RadioGroupListener
    implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Only 0 and 1 are matched explicitly; every other value falls to the animation branch.
     */
    public final int listenerType;

    public RadioGroupListener(int type)
    {
        this.listenerType = type;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (listenerType)
        {
            // Values follow button order as 0, 1 and 2. An id that matches none of the three posts
            // no event, such as the -1 a RadioGroup passes when it is cleared.
            case 0:
                if(checkedId == R.id.radio_circle)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(4, 0.0F));
                }else if(checkedId == R.id.radio_diamond)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(4, 1.0F));
                }else if(checkedId == R.id.radio_rectangle)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(4, 2.0F));
                }
                break;
            case 1:
                if(checkedId == R.id.radio_square)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(5, 0.0F));
                }else if(checkedId == R.id.radio_shape_rectangle)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(5, 1.0F));
                }else if(checkedId == R.id.radio_triangle)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(5, 2.0F));
                }
                break;
            default:

                // Scale X sends 4 and scale Y sends 3, so the values do not follow the order of
                // these checks. Keep the numbers as they are if the buttons are reordered.
                if(checkedId == R.id.anim_radio_fade)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(9, 0.0F));
                }else if(checkedId == R.id.anim_radio_linear)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(9, 1.0F));
                }else if(checkedId == R.id.anim_radio_none)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(9, 2.0F));
                }else if(checkedId == R.id.anim_radio_scale_x)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(9, 4.0F));
                }else if(checkedId == R.id.anim_radio_scale_y)
                {
                    ShareCardState.INSTANCE
                            .onEvent(new StyleChangeEvent(9, 3.0F));
                }
                break;
        }
    }
}
