/*
 * Lets the user choose which tools the desktop toolbar widget shows. When the view is created, it
 * loads the widget tool setting from the global config on the IO dispatcher and copies its flags
 * into the checkboxes. Each checkbox gets a WidgetToolsListener that replaces the shared setting
 * field with an edited copy. The save button then writes that field back into a freshly read
 * global config. The setting field is the one piece of state shared by the load, the listeners and
 * the save.
 */
package app.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.dream.ui3.NoOpStepListener
import app.util2.showToast
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.recent.WidgetToolsSetting

class WidgetToolsFragment : NoOpStepListener() {

    /**
     * Null until the load in onViewCreated assigns it. While it is null, each listener copy stays
     * null and the save step writes nothing.
     */
    var setting :  WidgetToolsSetting? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.app_fragment_widget_tool, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "桌面工具栏-自定义显示")

        // This load runs alongside the listener setup below, so the listeners are already attached
        // when these isChecked assignments run. Each box whose state changes calls its listener,
        // which copies the same value back into setting.
        launch {
            withContext(Dispatchers.IO){
                setting = NianStore.getInstance().queryGlobalConfig().widgetToolSetting
            }

            // Each checkbox id is read from the field its listener later edits. For example,
            // checkbox_5 shows habit and is wired to type 4, which copies habit.
            setting?.apply {
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_1).isChecked = calendar
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_5).isChecked = habit
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_6).isChecked = countdown
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_7).isChecked = msgtext
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_8).isChecked = music
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_9).isChecked = reviews
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_10).isChecked = search
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_11).isChecked = progress
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_12).isChecked = menstruation
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_2).isChecked = mood
                requireView().findViewById<MaterialCheckBox>(R.id.checkbox_3).isChecked = carton

            }

        }
        // The local names do not match the fields they drive; the id and the type number decide
        // which field is edited. For example, checkbox_2, held in carton, uses type 1 and so edits
        // mood. checkbox_12, held in matrix, uses type 10, which falls to the listener's else
        // branch and edits menstruation.
        view?.apply {
            val calendar = findViewById<MaterialCheckBox>(R.id.checkbox_1)
            calendar.useAccentColor()
            val mood= findViewById<MaterialCheckBox>(R.id.checkbox_5)
            mood.useAccentColor()
            val counter= findViewById<MaterialCheckBox>(R.id.checkbox_6)
            counter.useAccentColor()
            val words = findViewById<MaterialCheckBox>(R.id.checkbox_7)
            words.useAccentColor()
            val music = findViewById<MaterialCheckBox>(R.id.checkbox_8)
            music.useAccentColor()
            val reviews = findViewById<MaterialCheckBox>(R.id.checkbox_9)
            reviews.useAccentColor()
            val day = findViewById<MaterialCheckBox>(R.id.checkbox_10)
            day.useAccentColor()
            val todo = findViewById<MaterialButton>(R.id.btn_save)
            todo.useAccentColor()
            val question = findViewById<MaterialCheckBox>(R.id.checkbox_11)
            question.useAccentColor()
            val matrix = findViewById<MaterialCheckBox>(R.id.checkbox_12)
            matrix.useAccentColor()
            val carton = findViewById<MaterialCheckBox>(R.id.checkbox_2)
            carton.useAccentColor()
            val all = findViewById<MaterialCheckBox>(R.id.checkbox_3)
            all.useAccentColor()

            calendar.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 0))
            mood.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment,4))
            counter.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 5))
            words.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 6))
            music.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 7))
            reviews.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 8))
            question.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 9))
            matrix.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 10))
            carton.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 1))
            all.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 2))
            day.setOnCheckedChangeListener(WidgetToolsListener(this@WidgetToolsFragment, 3))
            todo.setOnClickListener {
                // Runs once the fragment is at least started. It rereads the whole global config
                // and replaces only widgetToolSetting, so the other config fields keep their
                // stored values. If setting is null, nothing is written, but the toast still
                // shows.
                lifecycleScope.launchWhenStarted {
                    // Save the edited setting into the global config.
                    withContext(Dispatchers.IO) {
                        setting?.let {
                            val config = NianStore.getInstance().queryGlobalConfig()
                            config.widgetToolSetting = it
                            NianStore.getInstance().updateConfig(config)
                        }
                    }

                    App.instance.showToast("已更新，可重新添加桌面插件")
                }
            }

        }
    }

}
