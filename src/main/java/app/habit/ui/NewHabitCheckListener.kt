/*
 * Shows or hides parts of the new-habit screen as a compound button toggles: mode 0 switches the
 * year text and notes views together, and any other mode switches only the day text view.
 */
package app.habit.ui

import android.view.View
import android.widget.CompoundButton
import nian.so.habit.NewHabitActivity

class NewHabitCheckListener(val activity: NewHabitActivity, val mode: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val gone = View.GONE
        val visible = View.VISIBLE
        when (mode) {
            0 -> {
                val visible1 = if (isChecked) visible else gone
                activity.yearTextView.visibility = visible1
                activity.notesView.visibility = visible1
            }

            else -> {
                val visible2 = if (isChecked) visible else gone
                activity.dayTextView.visibility = visible2
            }
        }
    }
}
