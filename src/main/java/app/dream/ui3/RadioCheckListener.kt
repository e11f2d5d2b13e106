package app.dream.ui3

import nian.so.R
import android.widget.RadioGroup
import nian.so.view.NewDreamA

/**
 * Mode 0 handles the done-line group and any other mode the new-position group. The first choice
 * sets the flag true, the other sets it false, and other ids leave it unchanged.
 */
class RadioCheckListener(
    val activity: NewDreamA,
    val mode: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (mode) {
            0 -> {
                if (checkedId == R.id.radio_done_not) {
                    activity.todoDoneLine = false
                } else if (checkedId == R.id.radio_done) {
                    activity.todoDoneLine = true
                }
            }

            else -> {
                if (checkedId == R.id.radio_todo_new) {
                    activity.todoNewPosition = true
                } else if (checkedId == R.id.radio_todo_old) {
                    activity.todoNewPosition = false
                }
            }
        }
    }
}
