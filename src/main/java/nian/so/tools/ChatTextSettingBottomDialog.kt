/*
 * Shows a bottom sheet for choosing four chat text colors: left and right, each for light and dark
 * mode. When the view is created, it reads the global config on the IO dispatcher and shows the
 * stored colors. Any stored zero is replaced by a resource default. Tapping a swatch opens
 * ColorPickerDialog with an id from 2 to 5. onEvent handles a SettingEvent of the same type on the
 * main thread: it updates the field and the swatch, then writes that one color back into the
 * config. The EventBus registration lasts from onCreate to onDestroy.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.colorpicker.ColorPickerDialog
import nian.so.event.SettingEvent
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.helper.useAccentText
import nian.so.recent.GlobalConfig
import nian.so.view.component.BaseBottomSheetFragment
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ChatTextSettingBottomDialog : BaseBottomSheetFragment() {

    companion object {
        /**
         * Shows a new sheet on the activity's fragment manager under a fixed tag. The argument
         * bundle is empty, so nothing is passed in.
         */
        fun instance(activity: FragmentActivity) {
            ChatTextSettingBottomDialog().apply {
                arguments = Bundle().apply {
                }
            }.show(activity.supportFragmentManager, "ChatTextSettingBottomDialog")
        }
    }

    /**
     * These hold the colors currently shown, as ints. They stay 0 until updateColor runs, and
     * updateColor swaps any 0 for a default.
     */
    private var leftColor = 0
    private var rightColor = 0
    private var leftDarkColor = 0
    private var rightDarkColor = 0

    /**
     * Assigned in onViewCreated. The lazy swatch lookups below read it on first access, so they
     * must not be touched before the view exists.
     */
    private lateinit var rootView: View

    private val leftColorView by lazy { rootView.findViewById<CustomColorView2>(R.id.leftColorView) }
    private val rightColorView by lazy { rootView.findViewById<CustomColorView2>(R.id.rightColorView) }

    private val leftDarkColorView by lazy { rootView.findViewById<CustomColorView2>(R.id.leftDarkColorView) }
    private val rightDarkColorView by lazy { rootView.findViewById<CustomColorView2>(R.id.rightDarkColorView) }


    override fun getCornerRadius(): Float {
        return requireContext().resources.getDimension(R.dimen.dpOf16)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun getBackgroundColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.card)
    }

    override fun getPeekHeight(): Int {
        return requireContext().resources.getDimension(R.dimen.dpOf392).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.chat_text_bottom_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps onEvent subscribed for the
        // fragment's whole life, not just while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        rootView.findViewById<MaterialButton>(R.id.cancel).apply {
            useAccentText()
            setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
        // Each swatch passes its own left/dark pair, which pickColor turns into the picker id.
        leftColorView.setOnClickListener {
            pickColor(leftColor, true, false)
        }
        rightColorView.setOnClickListener {
            pickColor(rightColor, false, false)
        }
        leftDarkColorView.setOnClickListener {
            pickColor(leftDarkColor, true, true)
        }
        rightDarkColorView.setOnClickListener {
            pickColor(rightDarkColor, false, true)
        }
        // Called after the listeners are set, so the swatches are wired before the async load
        // fills them.
        loadConfigColor()
    }

    /**
     * Maps the side and mode to the picker id: light left 2, light right 3, dark left 4, dark
     * right 5. These match onEvent's cases. For example, tapping rightDarkColorView gives
     * left=false and dark=true, which selects 5.
     */
    private fun pickColor(color: Int, left: Boolean, dark: Boolean) {
        val id = if (left) {
            if (dark) {
                4
            } else {
                2
            }
        } else {
            if (dark) {
                5
            } else {
                3
            }
        }
        ColorPickerDialog.newInstance(id).show(childFragmentManager, "ColorPickerFragment")

    }

    private fun loadConfigColor() {
        // The query runs on IO. The result is applied on Main because updateColor calls
        // requireContext and changes views.
        launch {
            withContext(Dispatchers.IO) {
                val globalConfig = NianStore.getInstance().queryGlobalConfig()
                withContext(Dispatchers.Main) {
                    updateColor(globalConfig)
                }
            }
        }
    }

    /**
     * Re-reads the whole config, changes only the one chosen field, and writes the whole record
     * back. All other fields keep their stored values.
     */
    private fun updateConfigColor(left: Boolean, color: Int, dark: Boolean) {
        launch {
            withContext(Dispatchers.IO) {
                val globalConfig = NianStore.getInstance().queryGlobalConfig()
                if (left) {
                    if (dark) {
                        globalConfig.chatTextLeftDarkColor = color
                    } else {
                        globalConfig.chatTextLeftColor = color
                    }
                } else {
                    if (dark) {
                        globalConfig.chatTextRightDarkColor = color
                    } else {
                        globalConfig.chatTextRightColor = color
                    }
                }
                NianStore.getInstance().updateConfig(globalConfig)
            }
        }
    }

    /**
     * A stored 0 counts as unset. For example, if chatTextRightColor is 0, rightColor becomes
     * blue_100. These defaults are only shown; they are not saved to the config until the user
     * picks a color.
     */
    fun updateColor(config: GlobalConfig) {
        leftColor = config.chatTextLeftColor
        rightColor = config.chatTextRightColor
        leftDarkColor = config.chatTextLeftDarkColor
        rightDarkColor = config.chatTextRightDarkColor
        if (leftColor == 0) {
            leftColor = ContextCompat.getColor(requireContext(), R.color.red_100)
        }
        if (rightColor == 0) {
            rightColor = ContextCompat.getColor(requireContext(), R.color.blue_100)
        }
        if (leftDarkColor == 0) {
            leftDarkColor = ContextCompat.getColor(requireContext(), R.color.red_900)
        }
        if (rightDarkColor == 0) {
            rightDarkColor = ContextCompat.getColor(requireContext(), R.color.blue_900)
        }
        // showRectangle is called on each swatch before its color is set.
        leftColorView.showRectangle()
        leftColorView.setColor(leftColor)
        rightColorView.showRectangle()
        rightColorView.setColor(rightColor)
        leftDarkColorView.showRectangle()
        leftDarkColorView.setColor(leftDarkColor)
        rightDarkColorView.showRectangle()
        rightDarkColorView.setColor(rightDarkColor)
    }


    /**
     * Delivered on the main thread, so the swatches can be updated directly. Event types other
     * than 2 to 5 are ignored. Each case saves the new value in its field first, so the next tap
     * on that swatch passes the new color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingEvent) {
        when (event.type) {
            2 -> {
                leftColor = event.value
                updateConfigColor(true, leftColor, false)
                leftColorView.setColor(leftColor)
            }
            3 -> {
                rightColor = event.value
                updateConfigColor(false, rightColor, false)
                rightColorView.setColor(rightColor)
            }
            4 -> {
                leftDarkColor = event.value
                updateConfigColor(true, leftDarkColor, true)
                leftDarkColorView.setColor(leftDarkColor)
            }
            5 -> {
                rightDarkColor = event.value
                updateConfigColor(false, rightDarkColor, true)
                rightDarkColorView.setColor(rightDarkColor)
            }
        }
    }

}
