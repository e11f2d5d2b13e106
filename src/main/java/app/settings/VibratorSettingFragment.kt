/*
 * Shows a dialog with two checkboxes whose starting state comes from getVibratorSettingHome and
 * getVibratorSettingMoney, each value copied into its checkbox and a matching field. Listeners
 * attached afterwards keep those fields in step with later taps. The cancel and reset buttons hand
 * off to dispatch listeners with codes 15 and 19.
 */
package app.settings

import sa.nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox

import app.action.ClickDispatcher
import app.money.ui.DispatchClickListener

import com.google.android.material.button.MaterialButton

import nian.so.helper.getVibratorSettingHome
import nian.so.helper.getVibratorSettingMoney
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class VibratorSettingFragment : ScopedDialogFragment() {
    var homeVibrateOn = false
    var moneyVibrateOn = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The result of super.onCreateView is discarded, and the vibrator layout inflated here is
        // what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vibrator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vibrateHome = view.findViewById<AppCompatCheckBox>(R.id.cbVibratorHome)
        vibrateHome.useAccentColor()

        val vibrateMoney = view.findViewById<AppCompatCheckBox>(R.id.cbVibratorMoney)
        vibrateMoney.useAccentColor()

        // Initial values are applied before the listeners are attached, so loading them does not
        // pass through VibratorSwitchListener; the fields are written directly instead.
        getVibratorSettingHome(view.context).let {
            vibrateHome.isChecked = it
            homeVibrateOn = it
        }

        getVibratorSettingMoney(view.context).let {
            vibrateMoney.isChecked = it
            moneyVibrateOn = it
        }

        vibrateHome.setOnCheckedChangeListener(VibratorSwitchListener(this, 0))
        vibrateMoney.setOnCheckedChangeListener(VibratorSwitchListener(this, 1))

        view.findViewById<View>(R.id.tvVibratorCancel).setOnClickListener(ClickDispatcher(15, this))

        view.findViewById<MaterialButton>(R.id.tvVibratorReset).apply {
            useAccentColor()
            // Inside apply, this is the button, so the dialog itself has to be named with a
            // qualified this.
            setOnClickListener(DispatchClickListener(this@VibratorSettingFragment, view, 19))
        }
    }
}
