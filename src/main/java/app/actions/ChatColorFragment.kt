/*
 * Edits four chat text colors (left and right, in light and dark) and stores each one in the
 * global config. Tapping a swatch opens ColorPickerDialogFragment with an eventIndex. onEvent
 * handles the SettingEvent types 2 to 5 that match those indexes: it updates the field, saves it
 * and recolors the swatch. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, so it receives events for its whole lifetime, including while it has no view. When
 * the view is created, the stored config is loaded on IO and applied on Main.
 */
package app.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.SettingEvent
import nian.so.helper.ThemeStore
import nian.so.helper.useAccentText
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.view.component.CustomColorView2
import nian.so.view.component.ScopedDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.colorpicker.dialog.ColorPickerDialogFragment

class ChatColorFragment : ScopedDialogFragment() {

    /**
     * Each swatch is looked up lazily through rootView. Touching one before onViewCreated sets
     * rootView makes the !! throw.
     */
    val leftColorView by lazy {
        rootView!!.findViewById<CustomColorView2>(R.id.left_color)
    }

    val rightColorView by lazy {
        rootView!!.findViewById<CustomColorView2>(R.id.right_color)
    }

    val leftDarkColorView by lazy {
        rootView!!.findViewById<CustomColorView2>(R.id.left_dark_color)
    }

    val rightDarkColorView by lazy {
        rootView!!.findViewById<CustomColorView2>(R.id.right_dark_color)
    }
    /**
     * Stays null until onViewCreated runs, and every lazy swatch lookup depends on it.
     */
    var rootView: View? = null
    /**
     * These four colors start at 0, and in this class only onEvent assigns them.
     */
    var leftColor = 0
    var rightColor = 0
    var leftDarkColor = 0
    var rightDarkColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_color, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the swatch can be recolored
     * directly. Types other than 2 to 5 are ignored. For example, type 4 sets leftDarkColor and
     * saves with left=true, dark=true, which writes chatTextLeftDarkColor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingEvent) {
        when (event.type) {
            2 -> {
                leftColor = event.value
                // saveColor only launches the write, so the swatch is recolored at once without
                // waiting for the database.
                saveColor(leftColor, true, false)
                leftColorView.setColor(leftColor)
            }

            3 -> {
                rightColor = event.value
                saveColor(rightColor, false, false)
                rightColorView.setColor(rightColor)
            }

            4 -> {
                leftDarkColor = event.value
                saveColor(leftDarkColor, true, true)
                leftDarkColorView.setColor(leftDarkColor)
            }

            5 -> {
                rightDarkColor = event.value
                saveColor(rightDarkColor, false, true)
                rightDarkColorView.setColor(rightDarkColor)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view

        val btnView = view.findViewById<MaterialButton>(R.id.btn_reset)
        btnView.useAccentText()

        btnView.setOnClickListener {
            ResetColorCoroutine(this)
        }

        leftColorView.setOnClickListener {
            showColorPicker(true, false)
        }
        rightColorView.setOnClickListener {
            showColorPicker(false, false)
        }
        leftDarkColorView.setOnClickListener {
            showColorPicker(true, true)
        }
        rightDarkColorView.setOnClickListener {
            showColorPicker(false, true)
        }

        // The inner switch to Dispatchers.Main means applyColorConfigCoroutine runs on the UI
        // thread, while the config query stays on IO.
        launch {
            withContext(Dispatchers.IO) {
                val config = NianStore.getInstance().queryGlobalConfig()
                withContext(Dispatchers.Main) {
                    applyColorConfigCoroutine(config)
                }
            }
        }
    }

    fun showColorPicker(left: Boolean, dark: Boolean) {
        // Event type the picker posts back: 2/3 light left/right, 4/5 dark left/right
        val eventIndex = if (left) {
            if (dark) 4 else 2
        } else {
            if (dark) 5 else 3
        }

        // The picker opens with the stored accent color, not with the swatch's current color.
        val color = ThemeStore.getStoreAccentColor()

        ColorPickerDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putInt("position", 0)
                    putInt("eventIndex", eventIndex)
                    putInt("color", color)
                }
            }.show(childFragmentManager, "ColorPickerFragment")
    }

    /**
     * Each call reloads the whole global config on IO, changes the one column picked by the two
     * flags, and writes the config back. For example, left=false, dark=true sets
     * chatTextRightDarkColor. The four when branches cover every flag combination.
     */
    fun saveColor(color: Int, left: Boolean, dark: Boolean) {
        launch {
            withContext(Dispatchers.IO) {
                val oldConfig = NianStore.getInstance().queryGlobalConfig()
                when {
                    left && !dark -> oldConfig.chatTextLeftColor = color
                    !left && !dark -> oldConfig.chatTextRightColor = color
                    left && dark -> oldConfig.chatTextLeftDarkColor = color
                    !left && dark -> oldConfig.chatTextRightDarkColor = color
                }
                NianStore.getInstance().updateConfig(oldConfig)
            }
        }
    }
}
