package app.countdown.ui

import nian.so.base.gone
import nian.so.base.visible
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.calendar.MenstruationSettingsFragment
import app.calendar.ToggleSwitchJob
import kotlinx.coroutines.launch

/**
 * kind 0 requires owner to be a CountDownEditFragment and any other kind a
 * MenstruationSettingsFragment; a mismatch throws ClassCastException.
 */
class CheckedChangeListener(val owner: Fragment, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val f = owner as CountDownEditFragment
                if (isChecked) {
                    f.endDateRow.visible()
                    f.endDateDivider.visible()
                    f.repeatRow.gone()
                    f.repeatDivider.gone()
                    f.dateLabelView.text = "起始日"
                } else {
                    f.endDateRow.gone()
                    f.endDateDivider.gone()
                    f.repeatRow.visible()
                    f.repeatDivider.visible()

                    f.dateLabelView.text = "日期"
                    // Clearing pickedDate stops a hidden end date from being saved, since
                    // buildStepContinuation stores pickedDate as endDate.
                    f.pickedDate = null
                }
            }

            else -> {
                val f = owner as MenstruationSettingsFragment
                // The toggle work runs in a coroutine launched on the settings fragment.
                f.launch { ToggleSwitchJob(f, isChecked) }
            }
        }
    }

}
