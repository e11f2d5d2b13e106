/*
 * Shows an experimental settings screen where each row flips a boolean preference, opens a picker
 * dialog, or opens another settings screen. On view creation, initSp loads the stored values on
 * the IO dispatcher into the current* fields, and then the set*View helpers paint each switch and
 * label from those fields. Each toggle handler follows the same order: flip the cached field,
 * persist it (through a context extension, ReplyStore or the NianStore global config), then
 * repaint its row. The fragment stays registered with the default EventBus from onCreate to
 * onDestroy, so a SettingEvent of type 1 can recolor the accent swatch.
 */
package nian.so.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.colorpicker.ColorPickerDialog
import nian.so.helper.getDayNight
import nian.so.helper.getImageStyle
import nian.so.helper.getStepCardTime
import nian.so.helper.getStepImageSource
import nian.so.helper.getUserAppIcon
import nian.so.helper.getUserDayStart
import nian.so.helper.getUserDreamSize
import nian.so.helper.getUserShareCard
import nian.so.helper.getUserStepContentLength
import nian.so.helper.getUserStepCreateType
import nian.so.helper.getUserStepTextSize
import nian.so.helper.setDayNight
import nian.so.helper.setImageStyle
import nian.so.helper.setStepCardTime
import nian.so.helper.setStepImageSource
import nian.so.helper.setUserDayStart
import nian.so.helper.setUserDreamSize
import nian.so.helper.setUserShareCard
import nian.so.helper.setUserStepContentLength
import nian.so.helper.setUserStepCreateType
import nian.so.helper.toStepEditColor
import nian.so.helper.toStepStyle
import nian.so.helper.toStepTextSize
import nian.so.helper.toToolCenter
import nian.so.helper.toWidgetTodo
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.helper.colorButtons
import nian.so.music.helper.ThemeStore
import nian.so.reply.ReplyStore
import nian.so.tools.SettingEvent
import nian.so.view.BaseFragment
import nian.so.view.component.CustomColorView2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class SettingLabFragment : BaseFragment() {
    /**
     * Holds the dialog most recently opened by pickDreamSize or pickDayStart, so that the item
     * listener inside that dialog can dismiss it. Each picker call replaces the reference.
     */
    private var alertDialog: AlertDialog? = null

    private lateinit var stepContentValue: TextView
    private lateinit var stepContentSwitch: SwitchCompat
    private lateinit var dayStartValue: TextView
    private lateinit var dreamSize: TextView

    private lateinit var stepCardTimeValue: TextView
    private lateinit var stepCardTimeSwitch: SwitchCompat

    private lateinit var stepImageValue: TextView
    private lateinit var stepImageSwitch: SwitchCompat

    private lateinit var stepCreateTypeValue: TextView
    private lateinit var stepCreateTypeSwitch: SwitchCompat

    private lateinit var shareCardValue: TextView
    private lateinit var shareCardSwitch: SwitchCompat

    private lateinit var dayNightValue: TextView
    private lateinit var dayNightSwitch: SwitchCompat

    private lateinit var imageStyleValue: TextView
    private lateinit var imageStyleSwitch: SwitchCompat

    private lateinit var replyValue: TextView
    private lateinit var replySwitch: SwitchCompat

    private lateinit var mainHabitStyleValue: TextView
    private lateinit var mainHabitStyleSwitch: SwitchCompat

    private lateinit var calendarDayViewValue: TextView
    private lateinit var calendarDayViewSwitch: SwitchCompat

    private lateinit var accentColorView: CustomColorView2

    /**
     * The current* fields cache the stored settings so that a toggle can invert the value without
     * reading storage again. They keep these defaults if initSp runs while the fragment has no
     * activity.
     */
    private var currentStepContentLengthState = false

    private var currentStepCardTimeState = false

    /**
     * The default of 3 matches the first choice offered by pickDreamSize.
     */
    private var currentUserDreamSize = 3
    private var currentUserDayStart: String = ""
    private var currentShareCardState: Boolean = false

    private var currentStepImageState: Boolean = false
    private var currentStepCreateTypeState: Boolean = false
    private var currentAppIcon: String = ""
    private var currentStepTextSize: String = ""
    private var currentDayNightState: Boolean = false
    private var currentImageStyleState: Boolean = false
    private var currentReplyState: Boolean = false
    private var currentMainHabitStyleState: Boolean = false

    private var currentCalendarShortViewState: Boolean = false
    private var currentCalendarDayViewState: Boolean = false

    override fun notifyStepDataSetChanged() {}

    override fun onRefreshDataAndView() {

    }

    override fun onResume() {
        super.onResume()
        // The text size is read again on every resume, so a size changed on another screen is
        // picked up when the user comes back here. The read is moved onto IO by findTextSize.
        launch {
            currentStepTextSize = findTextSize()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate and removal in onDestroy, so events are delivered for
        // the whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.setting_lab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "实验室")


        dayStartValue = view.findViewById(R.id.dayStartValue)
        dreamSize = view.findViewById(R.id.dreamSize)

        stepContentValue = view.findViewById(R.id.stepContentValue)
        stepContentSwitch = view.findViewById(R.id.stepContentSwitch)

        stepCardTimeValue = view.findViewById(R.id.stepCardTimeValue)
        stepCardTimeSwitch = view.findViewById(R.id.stepCardTimeSwitch)

        stepImageValue = view.findViewById(R.id.stepImageValue)
        stepImageSwitch = view.findViewById(R.id.stepImageSwitch)

        shareCardValue = view.findViewById(R.id.shareCardValue)
        shareCardSwitch = view.findViewById(R.id.shareCardSwitch)

        stepCreateTypeValue = view.findViewById(R.id.stepCreateTypeValue)
        stepCreateTypeSwitch = view.findViewById(R.id.stepCreateTypeSwitch)

        dayNightValue = view.findViewById(R.id.dayNightValue)
        dayNightSwitch = view.findViewById(R.id.dayNightSwitch)

        imageStyleValue = view.findViewById(R.id.imageStyleValue)
        imageStyleSwitch = view.findViewById(R.id.imageStyleSwitch)

        replyValue = view.findViewById(R.id.stepReplyValue)
        replySwitch = view.findViewById(R.id.stepReplySwitch)

        mainHabitStyleValue = view.findViewById(R.id.mainHabitStyleValue)
        mainHabitStyleSwitch = view.findViewById(R.id.mainHabitStyleSwitch)

        calendarDayViewValue = view.findViewById(R.id.calendarDayViewValue)
        calendarDayViewSwitch = view.findViewById(R.id.calendarDayViewSwitch)

        accentColorView = view.findViewById(R.id.accentColorView)

        // The view updates below run only after initSp returns. withContext suspends until the IO
        // block has filled every cached field, so each switch is painted from loaded values and
        // not from the defaults.
        launch {
            initSp()
            updateSwitchColor()

            setStepContentValue(currentStepContentLengthState)
            setStepCardTimeView(currentStepCardTimeState)
            setStepImageView(currentStepImageState)
            setStepCreateTypeView(currentStepCreateTypeState)
            setShareCardView(currentShareCardState)
            setDayNightView(currentDayNightState)
            setImageStyleView(currentImageStyleState)
            setReplyView(currentReplyState)
            setMainHabitStyleView(currentMainHabitStyleState)
            setCalendarDayViewView(currentCalendarDayViewState)

            dreamSize.text = "每行 $currentUserDreamSize 个"
            dayStartValue.text = currentUserDayStart

            // The swatch starts with the accent color from ThemeStore. Later changes arrive
            // through onEvent.
            val color = ThemeStore.accentColor(requireContext())
            accentColorView.showCircle()
            accentColorView.setColor(color)
            accentColorView.invalidate()
        }
        // Click listeners are attached only when the fragment has an activity, and act is the
        // receiver for the navigation extensions.
        activity?.let { act ->
            view.findViewById<View>(R.id.dayStartLayout).setOnClickListener {
                pickDayStart()
            }
            view.findViewById<View>(R.id.dreamSizeLayout).setOnClickListener {
                pickDreamSize()
            }
            view.findViewById<View>(R.id.stepCardTimeLayout).setOnClickListener {
                // Most toggles show their notice before persisting. The stored value changes
                // immediately, but the notice says the effect needs a restart.
                App.toast("重启后生效")
                changeStepCardTimeState()
            }

            view.findViewById<View>(R.id.stepImageLayout).setOnClickListener {
                App.toast("重启后生效")
                changeStepImageState()
            }

            view.findViewById<View>(R.id.stepCountLayout).setOnClickListener {
                App.toast("重启后生效")
                changeStepContentLengthState()
            }

            view.findViewById<View>(R.id.stepCreateTypeLayout).setOnClickListener {
                App.toast("重启后生效")
                changeStepCreateTypeState()
            }

            view.findViewById<View>(R.id.shareCardLayout).setOnClickListener {
                App.toast("去试试进展制卡吧")
                changeShareCardState()
            }

            view.findViewById<View>(R.id.dayNightLayout).setOnClickListener {
                App.toast("重启后生效")
                changeDayNightState()
            }
            view.findViewById<View>(R.id.vibratorLayout).setOnClickListener {
                toVibratorSetting()
            }
            view.findViewById<View>(R.id.homeRecentLayout).setOnClickListener {
                toHomeRecentSetting()
            }


            view.findViewById<View>(R.id.lab_step_textsize).setOnClickListener {
                act.toStepTextSize()
            }

            view.findViewById<View>(R.id.lab_step_edit_color).setOnClickListener {
                act.toStepEditColor()
            }

            view.findViewById<View>(R.id.lab_step_style).setOnClickListener {
                act.toStepStyle()
            }

            view.findViewById<View>(R.id.lab_widget_todo).setOnClickListener {
                act.toWidgetTodo()
            }

            view.findViewById<View>(R.id.accentColorLayout).setOnClickListener {
                pickAccentColor()
            }
            view.findViewById<View>(R.id.lab_step_toolbar).setOnClickListener {
                // The navigation extension receives a string key that selects which tool-center
                // page opens. The same extension is used again below with a different key.
                activity?.let { it.toToolCenter("stepToolbar") }
            }

            view.findViewById<View>(R.id.imageStyleLayout).setOnClickListener {
                changeImageStyleState()
            }

            view.findViewById<View>(R.id.stepReplyLayout).setOnClickListener {
                changeReplyState()
            }

            view.findViewById<View>(R.id.mainHabitStyleLayout).setOnClickListener {
                changeMainHabitStyleState()
            }

            view.findViewById<View>(R.id.calendarDayViewLayout).setOnClickListener {
                changeCalendarDayViewState()
            }

            view.findViewById<View>(R.id.lab_widget_tools).setOnClickListener {
                activity?.let { it.toToolCenter("widget_tools") }
            }
        }
    }

    private fun pickAccentColor() {
        // The picker is shown as a child dialog. The chosen color reaches this screen only through
        // the SettingEvent handled by onEvent.
        val colorPickerFragment = ColorPickerDialog.newInstance(1)
        colorPickerFragment.show(childFragmentManager, "ColorPickerFragment")
    }

    private fun toVibratorSetting() {
        val context = requireActivity()
        VibratorSettingDialog.instance(context)
    }

    private fun toHomeRecentSetting() {
        val context = requireActivity()
        HomeRecentSettingDialog.instance(context)
    }

    private fun updateSwitchColor() {
    }

    /**
     * Loads every setting shown on this screen. If activity is null, nothing is read and all
     * fields keep their current values. The global config is queried once, and three fields are
     * taken from that single object.
     */
    suspend fun initSp() {
        withContext(Dispatchers.IO) {
            activity?.let { context ->

                val app = NianStore
                    .getInstance()
                val global = app.queryGlobalConfig()

                currentStepContentLengthState = context.getUserStepContentLength()
                currentStepCardTimeState = context.getStepCardTime()
                currentStepImageState = context.getStepImageSource()
                currentUserDreamSize = context.getUserDreamSize()
                currentUserDayStart = context.getUserDayStart()
                currentAppIcon = context.getUserAppIcon()
                currentStepTextSize = context.getUserStepTextSize()
                currentStepCreateTypeState = context.getUserStepCreateType()
                currentShareCardState = context.getUserShareCard()
                currentDayNightState = context.getDayNight()
                currentImageStyleState = context.getImageStyle()
                // The reply state comes from ReplyStore rather than from a context preference.
                // changeReplyState writes it back through the same store.
                currentReplyState = ReplyStore.queryEnable()

                currentCalendarShortViewState = global.calendarShortView
                currentMainHabitStyleState = global.mainHabitStyle
                currentCalendarDayViewState = global.calendarDayView
            }
        }
    }

    /**
     * requireActivity is called inside the IO block, so this throws if the fragment is detached by
     * the time the block runs.
     */
    private suspend fun findTextSize(): String {
        return withContext(Dispatchers.IO) {
            requireActivity().getUserStepTextSize()
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which is why the view can be updated
     * directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SettingEvent) {
        // type 1: accent colour changed
        if (event.type == 1) {
            // The event value is passed straight to setColor as the new swatch color. invalidate
            // then forces a redraw.
            accentColorView.setColor(event.value)
            accentColorView.invalidate()
        }
    }

    private fun pickDreamSize() {
        val settingsItem = arrayOf("3", "4")
        // The stored size picks the preselected row: 4 selects the second item, and any other
        // value falls back to the first ("3").
        val defaultSize = requireActivity().getUserDreamSize()

        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        builder.setTitle("每行记本数")

        var checkedItem = 0
        if (defaultSize == 4) {
            checkedItem = 1
        }
        // The listener persists the choice, updates the label and dismisses the dialog in one
        // step, so the single-choice list works as a one-tap picker with no confirm button.
        builder.setSingleChoiceItems(settingsItem, checkedItem) { _, which ->
            when (which) {
                0 -> {
                    requireActivity().setUserDreamSize(3)
                    dreamSize.text = "每行 3 个"
                }
                1 -> {
                    requireActivity().setUserDreamSize(4)
                    dreamSize.text = "每行 4 个"
                }
            }
            App.toast("重启应用后生效", Toast.LENGTH_SHORT)
            alertDialog?.dismiss()
        }

        alertDialog = builder.create()
        alertDialog?.show()
    }

    private fun pickDayStart() {
        val settingsItem = arrayOf("0:00am", "6:00am")
        // The stored string is matched exactly against the two labels. A value that matches
        // neither leaves checkedItem at 0, so the "0:00am" row is preselected.
        val defaultValue = requireActivity().getUserDayStart()

        val builder = AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
        builder.setTitle("选择下面的时间作为一天的开始\n（影响日历中的进展计数）")

        var checkedItem = 0

        if (defaultValue == "0:00am") {
            checkedItem = 0
        } else if (defaultValue == "6:00am") {
            checkedItem = 1
        }

        builder.setSingleChoiceItems(settingsItem, checkedItem) { _, which ->
            App.toast("重启后生效")
            when (which) {
                0 -> {
                    // The stored value is the label string itself, which keeps it consistent with
                    // the exact-match check above when the picker is opened next time.
                    requireActivity().setUserDayStart(settingsItem[0])
                    dayStartValue.text = "0:00am"
                }
                1 -> {
                    requireActivity().setUserDayStart(settingsItem[1])
                    dayStartValue.text = "6:00am"
                }
            }
            alertDialog?.dismiss()
        }

        alertDialog = builder.create()
        // colorButtons returns an AlertDialog that replaces the reference, so the listener
        // dismisses the dialog that is actually shown.
        alertDialog = alertDialog?.colorButtons()
        alertDialog?.show()
    }

    /**
     * The toggles share one pattern. The field is inverted first, so the persisted value and the
     * painted value are the same. For example, true becomes false, false is stored, and the row
     * shows its off label.
     */
    private fun changeStepContentLengthState() {
        currentStepContentLengthState = !currentStepContentLengthState
        requireActivity().setUserStepContentLength(currentStepContentLengthState)
        setStepContentValue(currentStepContentLengthState)
    }

    private fun changeStepCreateTypeState() {
        currentStepCreateTypeState = !currentStepCreateTypeState
        requireActivity().setUserStepCreateType(currentStepCreateTypeState)
        setStepCreateTypeView(currentStepCreateTypeState)
    }


    private fun changeStepCardTimeState() {
        currentStepCardTimeState = !currentStepCardTimeState
        requireActivity().setStepCardTime(currentStepCardTimeState)
        setStepCardTimeView(currentStepCardTimeState)
    }


    private fun changeStepImageState() {
        currentStepImageState = !currentStepImageState
        requireActivity().setStepImageSource(currentStepImageState)
        setStepImageView(currentStepImageState)
    }

    private fun changeShareCardState() {
        currentShareCardState = !currentShareCardState
        requireActivity().setUserShareCard(currentShareCardState)
        setShareCardView(currentShareCardState)
    }

    private fun changeDayNightState() {
        currentDayNightState = !currentDayNightState
        requireActivity().setDayNight(currentDayNightState)
        setDayNightView(currentDayNightState)
    }

    private fun changeImageStyleState() {
        currentImageStyleState = !currentImageStyleState
        requireActivity().setImageStyle(currentImageStyleState)
        setImageStyleView(currentImageStyleState)
    }

    private fun changeReplyState() {
        currentReplyState = !currentReplyState
        setReplyView(currentReplyState)
        // The row is repainted before the store call, so the switch moves at once. The toast
        // lambda is handed to ReplyStore, which decides when it runs.
        ReplyStore.enableReplyShowInStepList(currentReplyState) {
            App.toast("重启后生效")
        }
    }

    private fun changeMainHabitStyleState() {
        currentMainHabitStyleState = !currentMainHabitStyleState
        setMainHabitStyleView(currentMainHabitStyleState)
        // Read-modify-write of the global config on IO: the whole config is queried, one field is
        // changed and the object is written back. The toast runs only after the write has
        // finished.
        launch {
            withContext(Dispatchers.IO) {
                val app = NianStore
                    .getInstance()
                val global = app.queryGlobalConfig()
                // The cached field is read inside the IO block, so the value written is whatever
                // the field holds when the block runs.
                global.mainHabitStyle = currentMainHabitStyleState
                NianStore.getInstance().updateConfig(global)
            }
            App.toast("已切换")
        }
    }

    /**
     * Same read-modify-write sequence as changeMainHabitStyleState, but for the calendarDayView
     * field of the same global config object.
     */
    private fun changeCalendarDayViewState() {
        currentCalendarDayViewState = !currentCalendarDayViewState
        setCalendarDayViewView(currentCalendarDayViewState)
        launch {
            withContext(Dispatchers.IO) {
                val app = NianStore
                    .getInstance()
                val global = app.queryGlobalConfig()
                global.calendarDayView = currentCalendarDayViewState
                NianStore.getInstance().updateConfig(global)
            }
            App.toast("已切换")
        }
    }

    private fun setCalendarDayViewView(state: Boolean) {
        // Comparing a non-null Boolean with true just gives the state itself. Each set*View helper
        // sets both the switch and its label text from one flag, so the two always agree.
        calendarDayViewSwitch.isChecked = state == true
        calendarDayViewValue.text = if (state == true) "渐变色环" else "圆点(默认）"
    }

    private fun setMainHabitStyleView(state: Boolean) {
        mainHabitStyleSwitch.isChecked = state == true
        // The label names both display modes, with the off state shown as the default.
        mainHabitStyleValue.text = if (state == true) "单列紧凑(按周显示）" else "双列卡片(默认，按月显示)"
    }

    private fun setStepContentValue(state: Boolean) {
        stepContentSwitch.isChecked = state == true
        stepContentValue.text = if (state == true) "已显示" else "已隐藏"
    }

    private fun setStepCardTimeView(state: Boolean) {
        stepCardTimeSwitch.isChecked = state == true
        stepCardTimeValue.text = if (state == true) "已显示" else "已隐藏"
    }


    private fun setShareCardView(state: Boolean) {
        shareCardSwitch.isChecked = state == true
        shareCardValue.text = if (state == true) "使用新版本" else "使用旧版本"
    }

    private fun setDayNightView(state: Boolean) {
        dayNightSwitch.isChecked = state == true
        // The label for the on state also notes the effect on the manual day/night switch on the
        // home screen.
        dayNightValue.text = if (state == true) "已开启(首页手动切换按钮无效)" else "未开启(首页可手动切换)"
    }

    private fun setImageStyleView(state: Boolean) {
        imageStyleSwitch.isChecked = state == true
        imageStyleValue.text = if (state == true) "宫格排列" else "横向排列"
    }

    private fun setReplyView(state: Boolean) {
        replySwitch.isChecked = state == true
        replyValue.text = if (state == true) "显示(性能略有消耗)" else "不显示"
    }

    private fun setStepImageView(state: Boolean) {
        stepImageSwitch.isChecked = state == true
        // The label shows whether picked images are moved or copied into the app's folder, based
        // on the stored flag.
        stepImageValue.text = if (state == true) "图片剪切到 nian 文件夹" else "图片复制到 nian 文件夹"
    }

    /**
     * Only the switch is updated here. No label text is set for this row.
     */
    private fun setStepCreateTypeView(state: Boolean) {
        stepCreateTypeSwitch.isChecked = state == true
    }
}
