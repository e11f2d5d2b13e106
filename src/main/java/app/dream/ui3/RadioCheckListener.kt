package app.dream.ui3

import nian.so.R
import android.widget.RadioGroup
import nian.so.view.NewDreamA

/**
 * Mode 0 handles the E group and any other mode the D group. Green sets the flag true, yellow sets
 * it false, and other ids leave it unchanged.
 */
class RadioCheckListener(
    val activity: NewDreamA,
    val mode: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (mode) {
            0 -> {
                if (checkedId == R.id.color_yellow_e) {
                    activity.radioFlagE = false
                } else if (checkedId == R.id.color_green_e) {
                    activity.radioFlagE = true
                }
            }

            else -> {
                if (checkedId == R.id.color_green_d) {
                    activity.radioFlagD = true
                } else if (checkedId == R.id.color_yellow_d) {
                    activity.radioFlagD = false
                }
            }
        }
    }
}
