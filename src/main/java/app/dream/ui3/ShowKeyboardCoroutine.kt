/*
 * Prepares the makeup screen. On Dispatchers.Default it reads the stored makeup record, decides
 * whether more makeups are allowed this month, and sets the fragment's hintText and selectedIndex.
 * Back on the caller's context it enables or disables submit from that decision, shows the hint
 * and, after 500 ms, opens the keyboard on the year input.
 */
package app.dream.ui3

import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.getUserCreateStepNotNow
import nian.so.helper.showKeyboard
import org.threeten.bp.YearMonth

suspend fun showKeyboardCoroutine(fragment: MakeupFragment) {
    var fa = false
    withContext(Dispatchers.Default) {
        val today = fragment.activity?.let {
            getUserCreateStepNotNow(it)
        }
        // stored as "<year-month>:<count>"
        today?.takeIf { it.isNotEmpty() }?.let {
            val data = it.split(":")
            val date = YearMonth.parse(data[0])
            val now = YearMonth.now()
            val makeupTime = data[1].toInt()
            if (date == now) {
                val allowSuppleTime = fragment.maxMakeupPerMonth
                if (makeupTime < allowSuppleTime) {
                    fa = true
                    fragment.hintText =
                        "本月还可以补录 ".plus(allowSuppleTime - makeupTime).plus(" 次")
                    fragment.selectedIndex = makeupTime
                } else {
                    fa = false
                    fragment.hintText =
                        "本月还可以补录 ".plus("0").plus(" 次")
                    fragment.selectedIndex = allowSuppleTime
                }
                return@let
            } else {
                fa = true
                fragment.hintText =
                    "本月还可以补录 ".plus(fragment.maxMakeupPerMonth).plus(" 次")
                fragment.selectedIndex = 0
                return@let
            }
        } ?: run { fa = true }
    }
    // These view writes run after withContext returns to the calling coroutine's context, so this
    // needs to be called from the main thread.
    val btn = fragment.submitButton.value as MaterialButton
    btn.isEnabled = fa
    (fragment.recordTypeInput.value as TextView).text = fragment.hintText
    delay(500)
    (fragment.yearInput.value as EditText).showKeyboard()
}
