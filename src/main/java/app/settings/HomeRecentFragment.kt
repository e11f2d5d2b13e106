/*
 * Runs a dialog with six accent-coloured check boxes bound to the config's homeRecentShow flags.
 * On view creation it launches RecentSettingsLoader, which reads the config on the IO dispatcher
 * and sets the boxes on the main thread. It then attaches a SettingSwitchListener numbered 0 to 5
 * to each box, and MenuClickListener 0 and 1 to the cancel and ok buttons.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class HomeRecentFragment : ScopedDialogFragment() {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(R.layout.fragment_recent_setting, viewGroup, false)
    }

    /**
     * All six flags start true whatever is stored, and RecentSettingsSaver writes them as they
     * stand.
     */
    var showHabit = true

    var showMoney = true

    var showClock = true

    var showIntrospect = true

    var showLink = true

    var showTodo = true

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val checkBox = view.findViewById<AppCompatCheckBox>(R.id.cb_habit).apply {
            useAccentColor()
        }
        val checkBox2 = view.findViewById<AppCompatCheckBox>(R.id.cb_money).apply {
            useAccentColor()
        }
        val checkBox3 = view.findViewById<AppCompatCheckBox>(R.id.cb_clock).apply {
            useAccentColor()
        }
        val checkBox4 = view.findViewById<AppCompatCheckBox>(R.id.cb_introspect).apply {
            useAccentColor()
        }
        val checkBox5 = view.findViewById<AppCompatCheckBox>(R.id.cb_link).apply {
            useAccentColor()
        }
        val checkBox6 = view.findViewById<AppCompatCheckBox>(R.id.cb_todo).apply {
            useAccentColor()
        }
        // The boxes are set on the main thread, which is busy with this method until it returns,
        // so the listeners below are attached by then and fire for each box whose state the stored
        // value changes.
        launch {
            RecentSettingsLoader(checkBox, this@HomeRecentFragment, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6)
        }
        checkBox.setOnCheckedChangeListener(SettingSwitchListener(this, 0))
        checkBox2.setOnCheckedChangeListener(SettingSwitchListener(this, 1))
        checkBox3.setOnCheckedChangeListener(SettingSwitchListener(this, 2))
        checkBox4.setOnCheckedChangeListener(SettingSwitchListener(this, 3))
        checkBox5.setOnCheckedChangeListener(SettingSwitchListener(this, 4))
        checkBox6.setOnCheckedChangeListener(SettingSwitchListener(this, 5))
        view.findViewById<View>(R.id.dialog_btn_cancel).setOnClickListener(MenuClickListener(this, 0))
        view.findViewById<MaterialButton>(R.id.dialog_btn_ok).apply {
            useAccentColor()
            setOnClickListener(
                MenuClickListener(this@HomeRecentFragment, 1))
        }
    }
}
