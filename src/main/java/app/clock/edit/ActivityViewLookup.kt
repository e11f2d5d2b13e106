/*
 * Maps a fixed index to one view of the NewClockActivity layout, so each instance works as a
 * no-argument lookup function whose result the caller must cast. Indexes 0 to 4 each pick one
 * view, and any other index, negatives included, falls through to the description TextInputLayout.
 */
package app.clock.edit

import android.view.View
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.R
import nian.so.clock.NewClockActivity

class ActivityViewLookup(private val activity: NewClockActivity, private val index: Int) : () -> Any? {
    /**
     * The view is looked up again on every call, not cached, so the result reflects the activity's
     * current content view.
     */
    override fun invoke(): Any? {
        return when(index) {
            0 -> {
                activity.findViewById<View>(R.id.tv_desc)
            }
            1 -> {
                activity.findViewById<TextInputLayout>(R.id.tl_clock_title)
            }
            2 -> {
                activity.findViewById<EditText>(R.id.et_clock_title)
            }
            3 -> {
                activity.findViewById<EditText>(R.id.et_clock_desc)
            }
            4 -> {
                activity.findViewById<FloatingActionButton>(R.id.btn_save)
            }
            else -> {
                activity.findViewById<TextInputLayout>(R.id.tl_clock_desc)
            }
        }
    }
}
