/*
 * Shows a bottom dialog of five checkboxes that choose which entry kinds the home recent list
 * shows, and saves them into the global config. onViewCreated loads the stored flags on the IO
 * dispatcher and copies each one into its checkbox and a matching field. From then on, each
 * checkbox listener keeps its field in step. Submit writes the five fields into a freshly read
 * config, saves it and posts a NianEvent. Cancel only dismisses.
 */
package nian.so.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.NianEvent
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class HomeRecentSettingDialog : BaseBottomDialog() {

    /**
     * These are the pending flag values that submit writes. Each starts true and is overwritten by
     * the config load and by its checkbox listener, so a submit before the load finishes writes
     * true for every untouched flag.
     */
    var checkHabit = true
    var checkMoney = true
    var checkClock = true
    var checkIntrospect = true
    var checkLink = true

    companion object {
        /**
         * Creates a new dialog and shows it under a fixed tag. It returns nothing, so callers hold
         * no reference to it.
         */
        fun instance(activity: FragmentActivity) {
            val instance = HomeRecentSettingDialog()
            instance.show(activity.supportFragmentManager, "HomeRecentSettingDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The super result is discarded, and the dialog's own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_homerecent_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checkBoxHabit = view.findViewById<AppCompatCheckBox>(R.id.habit)
        checkBoxHabit.useAccentColor()

        val checkBoxMoney = view.findViewById<AppCompatCheckBox>(R.id.money)
        checkBoxMoney.useAccentColor()

        val checkBoxClock = view.findViewById<AppCompatCheckBox>(R.id.clock)
        checkBoxClock.useAccentColor()

        val checkBoxIntrospect = view.findViewById<AppCompatCheckBox>(R.id.introspect)
        checkBoxIntrospect.useAccentColor()

        val checkBoxLink = view.findViewById<AppCompatCheckBox>(R.id.link)
        checkBoxLink.useAccentColor()

        // Read the saved flags off the main thread, then show them
        launch {
            withContext(Dispatchers.IO) {
                val config = NianStore.getInstance().queryGlobalConfig()

                // Checkboxes must be changed on the main dispatcher. The listeners registered
                // below are already attached by now, so they store the same values again.
                withContext(Dispatchers.Main) {
                    checkBoxHabit.isChecked = config.homeRecentShowHabit
                    checkHabit = config.homeRecentShowHabit

                    checkBoxMoney.isChecked = config.homeRecentShowMoney
                    checkMoney = config.homeRecentShowMoney

                    checkBoxClock.isChecked = config.homeRecentShowClock
                    checkClock = config.homeRecentShowClock

                    checkBoxIntrospect.isChecked = config.homeRecentShowIntrospect
                    checkIntrospect = config.homeRecentShowIntrospect

                    checkBoxLink.isChecked = config.homeRecentShowLink
                    checkLink = config.homeRecentShowLink
                }
            }
        }

        // The listeners only mirror state into the fields. Nothing is saved until submit.
        checkBoxHabit.setOnCheckedChangeListener { _, isChecked ->
            checkHabit = isChecked
        }

        checkBoxMoney.setOnCheckedChangeListener { _, isChecked ->
            checkMoney = isChecked
        }

        checkBoxClock.setOnCheckedChangeListener { _, isChecked ->
            checkClock = isChecked
        }

        checkBoxIntrospect.setOnCheckedChangeListener { _, isChecked ->
            checkIntrospect = isChecked
        }

        checkBoxLink.setOnCheckedChangeListener { _, isChecked ->
            checkLink = isChecked
        }

        val cancel = view.findViewById<View>(R.id.cancel)
        cancel.setOnClickListener {
            // Dismisses without writing, so any toggles are dropped.
            delayDismiss()
        }
        val submit = view.findViewById<MaterialButton>(R.id.submit)
        submit.useAccentColor()
        submit.setOnClickListener {
            launch {
                // The outer coroutine does not wait for this inner one, so delayDismiss below can
                // run while the write is still in progress.
                this@HomeRecentSettingDialog.launch {
                    withContext(Dispatchers.IO) {
                        val store = NianStore.getInstance()
                        // The config is re-read just before writing, so its fields other than the
                        // five flags keep their stored values.
                        val globalConfig = store.queryGlobalConfig()
                        globalConfig.homeRecentShowHabit = checkHabit
                        globalConfig.homeRecentShowMoney = checkMoney
                        globalConfig.homeRecentShowClock = checkClock
                        globalConfig.homeRecentShowIntrospect = checkIntrospect
                        globalConfig.homeRecentShowLink = checkLink
                        NianStore.getInstance().updateConfig(globalConfig)
                    }
                    // This is posted only after the IO write returns, so receivers see the saved
                    // flags.
                    EventBus.getDefault().post(NianEvent(100))
                }
                delayDismiss()
            }
        }
    }
}
