/*
 * A dialog that lets the user turn two vibration settings, home and money, on or off.
 * onViewCreated loads both stored values into the check boxes and into checkHome and checkMoney,
 * and the check listeners then update only these fields. Nothing is stored until submit, which
 * writes both fields in a coroutine, shows a toast and dismisses; cancel dismisses without saving.
 */
package nian.so.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import nian.so.App
import nian.so.helper.getVibratorSettingHome
import nian.so.helper.getVibratorSettingMoney
import nian.so.helper.setVibratorSettingHome
import nian.so.helper.setVibratorSettingMoney
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog

import sa.nian.so.R

class VibratorSettingDialog : BaseBottomDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by the base class is discarded, and this inflated layout is used
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_vibrator_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val home = view.findViewById<AppCompatCheckBox>(R.id.home)
        home.useAccentColor()
        val money = view.findViewById<AppCompatCheckBox>(R.id.money)
        money.useAccentColor()
        val setHome = view.context.getVibratorSettingHome()
        home.isChecked = setHome
        // The fields start from the stored values, so submitting without touching a box writes
        // back what was loaded.
        checkHome = setHome
        val setMoney = view.context.getVibratorSettingMoney()
        money.isChecked = setMoney
        checkMoney = setMoney
        // The listeners are attached after isChecked is set, so the initial assignment does not
        // fire them.
        home.setOnCheckedChangeListener { _, isChecked ->
            checkHome = isChecked
        }
        money.setOnCheckedChangeListener { _, isChecked ->
            checkMoney = isChecked
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            delayDismiss()
        }
        val submit = view.findViewById<MaterialButton>(R.id.submit)
        submit.useAccentColor()
        submit.setOnClickListener {
            // launch runs in the coroutine scope the base class provides; both writes finish in
            // order before the toast and the dismissal.
            launch {
                view.context.setVibratorSettingHome(checkHome)
                view.context.setVibratorSettingMoney(checkMoney)
                App.toast("重启后生效")
                delayDismiss()
            }
        }
    }

    companion object {
        fun instance(activity: FragmentActivity) {
            VibratorSettingDialog().show(activity.supportFragmentManager, "VibratorSettingDialog")
        }
    }

    /**
     * Pending choices kept apart from storage until submit.
     */
    private var checkMoney: Boolean = false

    private var checkHome: Boolean = false
}
