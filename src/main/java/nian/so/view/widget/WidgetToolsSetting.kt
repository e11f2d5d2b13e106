/*
 * Edits which tools the desktop toolbar widget shows. When the view is created, the global config
 * is read on the IO dispatcher into updateConfig, and its flags are then copied onto the
 * checkboxes. Each checkbox toggle replaces updateConfig with a copy that has only that flag
 * changed. The submit button writes the held value into a freshly read global config, so toggles
 * are not saved until submit is tapped.
 */
package nian.so.view.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.helper.useAccentColor
import nian.so.view.BaseDefaultFragment
import sa.nian.so.R

class WidgetToolsSetting : BaseDefaultFragment() {

    /**
     * Working copy of the toolbar flags. It stays null until initData has loaded it, and every
     * change swaps in a new copied instance.
     */
    var updateConfig: nian.so.recent.WidgetToolsSetting? = null

    /**
     * These getters look the view up again on every access, and requireView throws if the fragment
     * has no view at that moment.
     */
    val calendar: MaterialCheckBox get() = requireView().findViewById(R.id.calendar)
    val habit: MaterialCheckBox get() = requireView().findViewById(R.id.habit)
    val countdown: MaterialCheckBox get() = requireView().findViewById(R.id.countdown)
    val msgtext: MaterialCheckBox get() = requireView().findViewById(R.id.msgtext)
    val music: MaterialCheckBox get() = requireView().findViewById(R.id.music)
    val file: MaterialCheckBox get() = requireView().findViewById(R.id.file)
    val search: MaterialCheckBox get() = requireView().findViewById(R.id.search)
    val submit: MaterialButton get() = requireView().findViewById(R.id.submit)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_widget_tools_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "桌面工具栏-自定义显示")
        initData()

        calendar.useAccentColor()
        habit.useAccentColor()
        countdown.useAccentColor()
        msgtext.useAccentColor()
        music.useAccentColor()
        file.useAccentColor()
        search.useAccentColor()
        submit.useAccentColor()

        // While updateConfig is still null, toggles are dropped. When showWidget sets the boxes,
        // these listeners fire for any box whose state changes and copy in the value it already
        // holds.
        calendar.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(calendar = isChecked)
        }
        habit.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(habit = isChecked)
        }
        countdown.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(countdown = isChecked)
        }
        msgtext.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(msgtext = isChecked)
        }
        music.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(music = isChecked)
        }
        file.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(file = isChecked)
        }
        search.setOnCheckedChangeListener { _, isChecked ->
            this.updateConfig = this.updateConfig?.copy(search = isChecked)
        }

        submit.setOnClickListener {
            launch {
                withContext(Dispatchers.IO) {
                    // The config is re-read right before writing, so only widgetToolSetting is
                    // replaced and other stored settings keep their values. If updateConfig is
                    // null nothing is written, but the toast below still shows.
                    this@WidgetToolsSetting.updateConfig?.let {
                        val config = NianStore.getInstance().queryGlobalConfig()
                        config.widgetToolSetting = it
                        NianStore.getInstance().updateConfig(config)
                    }
                }
                App.toast("已更新，可重新添加桌面插件")
            }
        }
    }

    private fun initData() {
        launch {
            withContext(Dispatchers.IO) {
                val config = NianStore.getInstance().queryGlobalConfig()
                updateConfig = config.widgetToolSetting
            }
            // This runs only after withContext returns, so the loaded value is in place before the
            // checkboxes are set from it.
            showWidget()
        }
    }

    private fun showWidget() {
        updateConfig?.let {
            calendar.isChecked = it.calendar
            habit.isChecked = it.habit
            countdown.isChecked = it.countdown
            msgtext.isChecked = it.msgtext
            music.isChecked = it.music
            file.isChecked = it.file
            search.isChecked = it.search
        }
    }

}
