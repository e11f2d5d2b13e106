/*
 * Reacts to switch toggles for one of two screens, chosen by kind: with 0 it swaps the countdown
 * form between an end-date row and a repeat row, and otherwise it starts a ToggleSwitchJob in the
 * settings fragment's coroutine scope.
 */
package app.countdown.ui

import nian.so.base.gone
import nian.so.base.visible
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.calendar.MenstruationSettingsFragment
import app.calendar.ToggleSwitchJob
import kotlinx.coroutines.launch

class CheckedChangeListener(val owner: Fragment, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val f = owner as CountDownEditFragment
                if (isChecked) {
                    f.pickedDateRowLazy.value.visible()
                    f.endDateDividerLazy.value.visible()
                    f.repeatRowLazy.value.gone()
                    f.repeatDividerLazy.value.gone()
                    f.dateLabelLazy.value.text = "起始日"
                } else {
                    f.pickedDateRowLazy.value.gone()
                    f.endDateDividerLazy.value.gone()
                    f.repeatRowLazy.value.visible()
                    f.repeatDividerLazy.value.visible()

                    f.dateLabelLazy.value.text = "日期"
                    // Clearing the picked date makes the next save store no end date, matching the
                    // now hidden row.
                    f.pickedDate = null
                }
            }

            else -> {
                val f = owner as MenstruationSettingsFragment
                // owner must be a MenstruationSettingsFragment here, or the cast throws
                // ClassCastException.
                f.launch { ToggleSwitchJob(f, isChecked) }
            }
        }
    }

}
