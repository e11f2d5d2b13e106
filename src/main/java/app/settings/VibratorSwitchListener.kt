/*
 * Writes a checkbox's new state into VibratorSettingFragment: type 0 sets homeVibrateOn, and any
 * other type sets moneyVibrateOn.
 */
package app.settings

import android.widget.CompoundButton

class VibratorSwitchListener(h: VibratorSettingFragment, val type: Int) : CompoundButton.OnCheckedChangeListener {
    private val ref = h
    override fun onCheckedChanged(cb: CompoundButton?, checked: Boolean) {
        when (type) {
            0 -> ref.homeVibrateOn = checked
            else -> ref.moneyVibrateOn = checked
        }
    }
}
