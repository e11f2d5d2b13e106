/*
 * Handles clicks for the mood picker screen by action code. Codes 0 to 3 open the calendar, list,
 * analytics and settings tools. Any other code saves the fragment's selection, but only after a
 * mood has been chosen.
 */
package app.mood

import android.view.View
import app.core.CommonHelpers.getTrimmedText
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.R
import nian.so.helper.toToolCenter

class MoodClickListener(
    val action: Int,
    val fragment: ColorPickerFragment
): View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.activity?.toToolCenter("moodCalendar")
            }
            1 -> {
                fragment.activity?.toToolCenter("moodList")
            }
            2 -> {
                fragment.activity?.toToolCenter("moodAnalytics")
            }

            3 -> {
                fragment.activity?.toToolCenter("moodSetting")
            }

            else -> {
                // A negative selectedIndex means no mood is chosen yet, so only a toast is shown
                // and nothing is saved.
                if (fragment.selectedIndex < 0) {
                    App.instance.showToast("需选择心情")
                } else {
                    val v = getTrimmedText(fragment.getEditText())
                    // The note is read straight from the et_note field in the fragment's view and
                    // trimmed before it is passed to save.
                    val note = fragment.requireView().findViewById<android.widget.EditText>(R.id.et_note).text.toString().trim()
                    fragment.save(v, note)
                }
            }
        }
    }
}
