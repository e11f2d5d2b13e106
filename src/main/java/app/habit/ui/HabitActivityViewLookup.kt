/*
 * Maps a fixed integer index to one view of NewHabitActivity's layout. Each instance implements
 * the no-argument function type, so it can be stored and called later. The lookup by id runs again
 * on every call rather than being cached. The numbering follows no layout order, so callers must
 * use exactly these numbers to reach a given view.
 */
package app.habit.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import nian.so.habit.NewHabitActivity

internal class HabitActivityViewLookup(private val activity: NewHabitActivity, private val index: Int) :
    () -> View? {
    /**
     * findViewById returns null when the id is absent from the current content view, which is why
     * the result type is View?. The type arguments differ by index, but every result is returned
     * as View.
     */
    override fun invoke(): View? {
        // Indices 0 to 27 each map to their own view. Any other value, including negative numbers,
        // falls through to yearTextView.
        return when (index) {
            0 -> activity.findViewById<View>(R.id.bottom_sheet)
            1 -> activity.findViewById<TextView>(R.id.weekNumberSummaryView)
            2 -> activity.findViewById<MaterialButton>(R.id.notesView)
            3 -> activity.findViewById<TextInputLayout>(R.id.colorView2)
            4 -> activity.findViewById<TextView>(R.id.weekView)
            5 -> activity.findViewById<TextView>(R.id.dayTextView)
            6 -> activity.findViewById<AppCompatEditText>(R.id.frequencyDaysInput)
            7 -> activity.findViewById<AppCompatEditText>(R.id.contentInput)
            8 -> activity.findViewById<AppCompatEditText>(R.id.frequencyTimesInput)
            9 -> activity.findViewById<AppCompatEditText>(R.id.titleInput)
            10 -> activity.findViewById<FloatingActionButton>(R.id.cancelButton)
            11 -> activity.findViewById<View>(R.id.dateRow)
            12 -> activity.findViewById<View>(R.id.timeRow)
            13 -> activity.findViewById<SwitchCompat>(R.id.countDownSwitch)
            14 -> activity.findViewById<SwitchCompat>(R.id.reminderSwitch)
            15 -> activity.findViewById<SwitchCompat>(R.id.activeSwitch)
            16 -> activity.findViewById<SwitchCompat>(R.id.weekSwitch)
            17 -> activity.findViewById<SwitchCompat>(R.id.endTimeSwitch)
            18 -> activity.findViewById<TextView>(R.id.monthTextView)
            19 -> activity.findViewById<SwitchCompat>(R.id.notifySwitch)
            20 -> activity.findViewById<SwitchCompat>(R.id.nfcSwitch)
            21 -> activity.findViewById<TextInputLayout>(R.id.iconView)
            22 -> activity.findViewById<View>(R.id.monthRow)
            23 -> activity.findViewById<View>(R.id.repeatRow)
            24 -> activity.findViewById<View>(R.id.remarkRow)
            25 -> activity.findViewById<View>(R.id.yearRow)
            // Index 26 looks up the month switch, and 27 the repeat switch, both returned as plain
            // View.
            26 -> activity.findViewById<View>(R.id.monthSwitch)
            27 -> activity.findViewById<View>(R.id.repeatSwitch)
            else -> activity.findViewById<View>(R.id.yearTextView)
        }
    }
}
