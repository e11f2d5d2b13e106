/*
 * Backs the lab settings screen: it inflates one layout, binds its switches and caption texts, and
 * gives every settings row a click listener built from the fragment or its activity plus an
 * integer code. Values sit in eighteen Boolean flags, also exposed under descriptive names, and
 * the apply and toggle members hand the whole fragment to separate job code. Coroutine blocks are
 * launched after binding and again on every resume. The set...Checked methods write one value into
 * a switch and its caption together. An EventBus subscription kept for the fragment's lifetime
 * recolors the accent preview.
 */
package app.settings

import sa.nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import androidx.appcompat.app.AlertDialog as ResultCallback
import app.coroutine.CoroutineLauncher
import app.dream.ui3.BaseStepFragment

import nian.so.event.SettingEvent
import nian.so.view.component.CustomColorView2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends BaseStepFragment and overrides its onRefreshDataAndView and notifyStepDataSetChanged
 * hooks with empty bodies.
 */
class LabSettingsFragment : BaseStepFragment() {
    /**
     * Each of the eighteen flags backs exactly one named Boolean property below, for example
     * stateFlag1 behind stepContentLength and stateFlag18 behind reviewExpand. All start false, so
     * a flag reads false until something assigns it.
     */
    var stateFlag1 = false
    var stateFlag2 = false
    var stateFlag3 = false
    var stateFlag4 = false
    var stateFlag5 = false
    var stateFlag6 = false
    var stateFlag7 = false
    var stateFlag8 = false
    var stateFlag9 = false
    var stateFlag10 = false
    var stateFlag11 = false
    var stateFlag12 = false
    var stateFlag13 = false
    var stateFlag14 = false
    var stateFlag15 = false
    var stateFlag16 = false
    var stateFlag17 = false
    var stateFlag18 = false
    var lineThickness = 3
    var selectedValue = 0

    /** The state flags under the names that the rows' listeners read and write. */
    var stepContentLength: Boolean get() = stateFlag1; set(value) { stateFlag1 = value }
    var stepCardTime: Boolean get() = stateFlag2; set(value) { stateFlag2 = value }
    var stepImageSource: Boolean get() = stateFlag3; set(value) { stateFlag3 = value }
    var stepCreateType: Boolean get() = stateFlag4; set(value) { stateFlag4 = value }
    var shareCard: Boolean get() = stateFlag5; set(value) { stateFlag5 = value }
    var dayNight: Boolean get() = stateFlag6; set(value) { stateFlag6 = value }
    var imageStyle: Boolean get() = stateFlag7; set(value) { stateFlag7 = value }
    var thatDayStyle: Boolean get() = stateFlag8; set(value) { stateFlag8 = value }
    var mainHabitStyle: Boolean get() = stateFlag9; set(value) { stateFlag9 = value }
    var habitDialogHide: Boolean get() = stateFlag10; set(value) { stateFlag10 = value }
    var tagRecent: Boolean get() = stateFlag11; set(value) { stateFlag11 = value }
    var forceShort: Boolean get() = stateFlag12; set(value) { stateFlag12 = value }
    var hideIntrospectDivide: Boolean get() = stateFlag13; set(value) { stateFlag13 = value }
    var reviewsGradient: Boolean get() = stateFlag14; set(value) { stateFlag14 = value }
    var replyOrder: Boolean get() = stateFlag15; set(value) { stateFlag15 = value }
    var stepDreamScope: Boolean get() = stateFlag16; set(value) { stateFlag16 = value }
    var timelineClock: Boolean get() = stateFlag17; set(value) { stateFlag17 = value }
    var reviewExpand: Boolean get() = stateFlag18; set(value) { stateFlag18 = value }
    var lastLineThickness = 0
    /**
     * These getters call requireView() and findViewById on every access instead of keeping a
     * reference. Reading one before the view exists, or after it is destroyed, throws
     * IllegalStateException.
     */
    val dreamSize: TextView get() = requireView().findViewById(R.id.dreamSize)
    val dayStartValue: TextView get() = requireView().findViewById(R.id.dayStartValue)

    /**
     * These switches are reached the same way, by a fresh lookup on each read, unlike the lateinit
     * switches further down that are bound once.
     */
    val stepCreateTypeSwitch: SwitchCompat get() = requireView().findViewById(R.id.stepCreateTypeSwitch)
    val habitDialogSwitch: SwitchCompat get() = requireView().findViewById(R.id.habitDialogSwitch)
    val tagRecentSwitch: SwitchCompat get() = requireView().findViewById(R.id.tagRecentSwitch)
    val forceShortSwitch: SwitchCompat get() = requireView().findViewById(R.id.forceShortSwitch)
    val hideIntrospectDivideSwitch: SwitchCompat get() = requireView().findViewById(R.id.hideIntrospectDivideSwitch)
    val reviewsGradientSwitch: SwitchCompat get() = requireView().findViewById(R.id.reviewsGradientSwitch)
    val reviewExpandSwitch: SwitchCompat get() = requireView().findViewById(R.id.reviewExpandSwitch)

    /** Each saves one flag to the stored config (see the Apply... and ...Job files). */
    suspend fun applyMainHabitStyle() = ApplyMainHabitStyle(this)
    suspend fun applyReviewsGradient() = ApplyReviewsGradient(this)
    suspend fun applyReviewExpand() = ApplyReviewExpand(this)
    suspend fun applyReplyOrder() = ApplyReplyOrder(this)
    suspend fun applyStepDreamScope() = ApplyStepDreamScope(this)
    suspend fun toggleHabitDialogHide() = ToggleHabitDialogHide(this)
    /**
     * This member and the two after it build a job object on the fragment and run it, while the
     * ones above call a suspending function directly. Either way, the caller must already be
     * inside a coroutine.
     */
    suspend fun toggleTagRecent() = TagRecentToggleJob(this).run()
    suspend fun toggleThatDayNotify() = ThatDayNotifyToggleJob(this).run()
    suspend fun toggleTimelineClock() = TimelineClockToggleJob(this).run()

    /**
     * Assigned in onViewCreated. Reading any of these lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var themeValue: TextView
    lateinit var fontSizeValue: TextView
    lateinit var stepContentValue: TextView
    lateinit var stepContentSwitch: SwitchCompat
    var pendingText = ""
    /**
     * An AlertDialog under an import alias, null until something assigns it.
     */
    var resultCallback: ResultCallback? = null

    lateinit var stepDateSwitch: SwitchCompat
    lateinit var stepCardTimeValue: TextView
    lateinit var stepCardTimeSwitch: SwitchCompat

    lateinit var stepImageValue: TextView
    lateinit var stepImageSwitch: SwitchCompat

    lateinit var shareCardValue: TextView
    lateinit var shareCardSwitch: SwitchCompat

    lateinit var dayNightValue: TextView
    lateinit var dayNightSwitch: SwitchCompat
    lateinit var imageStyleValue: TextView
    lateinit var imageStyleSwitch: SwitchCompat

    lateinit var thatDayStyleValue: TextView
    lateinit var thatDayStyleSwitch: SwitchCompat

    lateinit var mainHabitStyleValue: TextView
    lateinit var mainHabitStyleSwitch: SwitchCompat

    /**
     * These bind to the weekViewSwitch, monthViewSwitch and yearViewSwitch ids. Their host rows
     * get StepOptionClickListener codes 0, 1 and 2, while the weekView, monthView and yearView
     * rows get SettingsClickListener codes 6, 7 and 8.
     */
    lateinit var yearViewSwitch: SwitchCompat
    lateinit var monthViewSwitch: SwitchCompat
    lateinit var weekViewSwitch: SwitchCompat

    lateinit var stepDreamScopeValue: TextView
    lateinit var stepDreamScopeSwitch: SwitchCompat
    /**
     * A second dream-scope switch, bound to the dreamScopeSwitch id. setStepDreamScopeChecked
     * writes only stepDreamScopeSwitch, never this one.
     */
    lateinit var stepDreamScopeSwitch2: SwitchCompat
    lateinit var timelineClockValue: TextView
    lateinit var timelineClockSwitch: SwitchCompat
    lateinit var stepTimelineSwitch: SwitchCompat

    lateinit var replyOrderSwitch: SwitchCompat
    lateinit var replyOrderValue: TextView

    lateinit var weekStartSwitch: SwitchCompat

    lateinit var calendarDayViewValue: TextView
    /**
     * The preview that onEvent recolors.
     */
    lateinit var accentColorView: CustomColorView2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistration in onDestroy, so the subscription spans
        // the whole fragment lifetime rather than one view's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lab_settings, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the view can be changed here directly. It relies on
     * onViewCreated having bound accentColorView, and it ignores every type other than 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(settingEvent: SettingEvent) {
        // Type 1 carries a new accent color for the preview
        if (settingEvent.type == 1) {
            accentColorView.setColor(settingEvent.value)
            // Forces a redraw so the new color shows at once.
            accentColorView.invalidate()
        }
    }

    /**
     * Like notifyStepDataSetChanged further down, this is an empty override, so the hook does
     * nothing on this screen.
     */
    override fun onRefreshDataAndView() {
    }

    override fun onResume() {
        super.onResume()
        // Launches readSettingCoroutine on every resume. On first display this comes after the
        // refreshSettingsCoroutine launch in onViewCreated, because onViewCreated always runs
        // before onResume.
        CoroutineLauncher.launch(this, null, { readSettingCoroutine() }, 3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sets the app bar title to the Chinese word for laboratory.
        initAppbar(view, "实验室")

        // All lateinit view fields are assigned first, so the coroutine and listeners set up below
        // find them bound.
        themeValue = view.findViewById(R.id.themeValue)
        fontSizeValue = view.findViewById(R.id.fontSizeValue)
        stepContentValue = view.findViewById(R.id.stepContentValue)
        stepContentSwitch = view.findViewById(R.id.stepContentSwitch)
        stepCardTimeValue = view.findViewById(R.id.stepCardTimeValue)
        stepCardTimeSwitch = view.findViewById(R.id.stepCardTimeSwitch)
        stepImageValue = view.findViewById(R.id.stepImageValue)
        stepImageSwitch = view.findViewById(R.id.stepImageSwitch)
        shareCardValue = view.findViewById(R.id.shareCardValue)
        shareCardSwitch = view.findViewById(R.id.shareCardSwitch)
        view.findViewById<View>(R.id.stepDateValue) as TextView
        stepDateSwitch = view.findViewById(R.id.stepDateSwitch)

        dayNightValue = view.findViewById(R.id.dayNightValue)
        dayNightSwitch = view.findViewById(R.id.dayNightSwitch)
        imageStyleValue = view.findViewById(R.id.imageStyleValue)
        imageStyleSwitch = view.findViewById(R.id.imageStyleSwitch)
        thatDayStyleValue = view.findViewById(R.id.thatDayStyleValue)
        thatDayStyleSwitch = view.findViewById(R.id.thatDayStyleSwitch)
        mainHabitStyleValue = view.findViewById(R.id.mainHabitStyleValue)
        mainHabitStyleSwitch = view.findViewById(R.id.mainHabitStyleSwitch)
        weekViewSwitch = view.findViewById(R.id.weekViewSwitch)
        monthViewSwitch = view.findViewById(R.id.monthViewSwitch)
        yearViewSwitch = view.findViewById(R.id.yearViewSwitch)
        // Note the id: this field uses dreamScopeSwitch, while stepDreamScopeSwitch below uses its
        // own same-named id.
        stepDreamScopeSwitch2 = view.findViewById(R.id.dreamScopeSwitch)
        stepTimelineSwitch = view.findViewById(R.id.stepTimelineSwitch)
        stepDreamScopeValue = view.findViewById(R.id.stepDreamScopeValue)
        stepDreamScopeSwitch = view.findViewById(R.id.stepDreamScopeSwitch)
        replyOrderValue = view.findViewById(R.id.replyOrderValue)
        replyOrderSwitch = view.findViewById(R.id.replyOrderSwitch)
        timelineClockValue = view.findViewById(R.id.timelineClockValue)
        timelineClockSwitch = view.findViewById(R.id.timelineClockSwitch)

        weekStartSwitch = view.findViewById(R.id.weekStartSwitch)
        calendarDayViewValue = view.findViewById(R.id.calendarDayViewValue)
        accentColorView = view.findViewById(R.id.accentColorView)

        // Launched only after every binding above, so the block can reach the lateinit fields
        // without tripping an uninitialized access.
        CoroutineLauncher.launch(this, null, { refreshSettingsCoroutine() }, 3)

        // If the fragment has no activity, the method returns here and no row gets a click
        // listener, because StepOptionClickListener needs a non-null activity.
        val activity = activity ?: return

        // Rows handled by the fragment get a SettingsClickListener holding the fragment. Across
        // this method, codes 0 through 28 each appear exactly once, so a new row needs an unused
        // code.
        view.findViewById<View>(R.id.themeHost).setOnClickListener(
            SettingsClickListener(
                this,
                0
            )
        )

        view.findViewById<View>(R.id.llFontSize).setOnClickListener(
            SettingsClickListener(
                this,
                2
            )
        )

        view.findViewById<View>(R.id.llStepDate).setOnClickListener(
            SettingsClickListener(
                this,
                14
            )
        )

        view.findViewById<View>(R.id.stepDreamScope).setOnClickListener(
            SettingsClickListener(
                this,
                19
            )
        )

        view.findViewById<View>(R.id.stepTimeline).setOnClickListener(
            SettingsClickListener(
                this,
                20
            )
        )

        view.findViewById<View>(R.id.replyOrder).setOnClickListener(
            SettingsClickListener(
                this,
                21
            )
        )

        view.findViewById<View>(R.id.shareCardStyle).setOnClickListener(
            SettingsClickListener(
                this,
                23
            )
        )

        view.findViewById<View>(R.id.dayNightMode).setOnClickListener(
            SettingsClickListener(
                this,
                24
            )
        )

        view.findViewById<View>(R.id.imageStyle).setOnClickListener(
            SettingsClickListener(
                this,
                25
            )
        )

        view.findViewById<View>(R.id.timelineClock).setOnClickListener(
            SettingsClickListener(
                this,
                26
            )
        )

        view.findViewById<View>(R.id.weekStart).setOnClickListener(
            SettingsClickListener(
                this,
                11
            )
        )

        view.findViewById<View>(R.id.mainHabitStyle).setOnClickListener(
            SettingsClickListener(
                this,
                22
            )
        )

        view.findViewById<View>(R.id.calendarDayView).setOnClickListener(
            SettingsClickListener(
                this,
                27
            )
        )

        // These five rows get a StepOptionClickListener holding the activity, with codes 0 to 4.
        // This is a separate code range from SettingsClickListener, so code 0 here and code 0 on
        // themeHost do not collide.
        view.findViewById<View>(R.id.weekViewHost).setOnClickListener(
            StepOptionClickListener(
                activity,
                0
            )
        )

        view.findViewById<View>(R.id.monthViewHost).setOnClickListener(
            StepOptionClickListener(
                activity,
                1
            )
        )

        view.findViewById<View>(R.id.yearViewHost).setOnClickListener(
            StepOptionClickListener(
                activity,
                2
            )
        )

        view.findViewById<View>(R.id.llStepReset).setOnClickListener(
            StepOptionClickListener(
                activity,
                3
            )
        )

        view.findViewById<View>(R.id.llStepRefresh).setOnClickListener(
            StepOptionClickListener(
                activity,
                4
            )
        )

        view.findViewById<View>(R.id.accentColor).setOnClickListener(
            SettingsClickListener(
                this,
                28
            )
        )

        view.findViewById<View>(R.id.llStepContent).setOnClickListener(
            SettingsClickListener(
                this,
                1
            )
        )

        view.findViewById<View>(R.id.llStepCardTime).setOnClickListener(
            SettingsClickListener(
                this,
                3
            )
        )

        view.findViewById<View>(R.id.llStepImage).setOnClickListener(
            SettingsClickListener(
                this,
                4
            )
        )

        view.findViewById<View>(R.id.shareCard).setOnClickListener(
            SettingsClickListener(
                this,
                5
            )
        )

        view.findViewById<View>(R.id.weekView).setOnClickListener(
            SettingsClickListener(
                this,
                6
            )
        )

        view.findViewById<View>(R.id.monthView).setOnClickListener(
            SettingsClickListener(
                this,
                7
            )
        )

        view.findViewById<View>(R.id.yearView).setOnClickListener(
            SettingsClickListener(
                this,
                8
            )
        )

        view.findViewById<View>(R.id.stepScope).setOnClickListener(
            SettingsClickListener(
                this,
                9
            )
        )

        view.findViewById<View>(R.id.stepTimelineFilter).setOnClickListener(
            SettingsClickListener(
                this,
                10
            )
        )

        view.findViewById<View>(R.id.thatDayStyle).setOnClickListener(
            SettingsClickListener(
                this,
                12
            )
        )

        view.findViewById<View>(R.id.replyOrderRow).setOnClickListener(
            SettingsClickListener(
                this,
                13
            )
        )

        view.findViewById<View>(R.id.llStepOptions).setOnClickListener(
            SettingsClickListener(
                this,
                15
            )
        )

        view.findViewById<View>(R.id.llDreamScope).setOnClickListener(
            SettingsClickListener(
                this,
                16
            )
        )

        view.findViewById<View>(R.id.timelineFilterSwitch).setOnClickListener(
            SettingsClickListener(
                this,
                17
            )
        )

        view.findViewById<View>(R.id.llReplySort).setOnClickListener(
            SettingsClickListener(
                this,
                18
            )
        )
    }

    override fun notifyStepDataSetChanged() {
    }

    /**
     * Picks the calendarDayViewValue caption from edge: 1 means thick, 2 means very thick and -1
     * means thin. Any other value, such as 0 or 5, falls through to the medium default caption.
     */
    fun updateThicknessValue(edge: Int) {
        calendarDayViewValue.text = when (edge) {
            1 -> {
                "厚"
            }

            2 -> {
                "很厚"
            }

            -1 -> {
                "薄"
            }

            else -> {
                "中（默认）"
            }
        }
    }

    /**
     * Each set...Checked method writes the switch first and then its caption, so the two always
     * agree. None of them touches the backing flag. Setting isChecked in code also fires any
     * OnCheckedChangeListener attached to that switch. Here true shows replies newest first from
     * the top, and false shows them oldest first.
     */
    fun setReplyOrderChecked(checked: Boolean) {
        replyOrderSwitch.isChecked = checked
        if (checked) {
            replyOrderValue.text = "从上到下，由新到旧"
        } else {
            replyOrderValue.text = "从上到下，由旧到新"
        }
    }

    /**
     * True captions the new share-card version, false the old one.
     */
    fun setShareCardChecked(checked: Boolean) {
        shareCardSwitch.isChecked = checked
        if (checked) {
            shareCardValue.text = "使用新版本"
        } else {
            shareCardValue.text = "使用旧版本"
        }
    }

    /**
     * True says timer-notebook progress entries are included in the timeline, false says they are
     * left out.
     */
    fun setTimelineClockChecked(checked: Boolean) {
        timelineClockSwitch.isChecked = checked
        if (checked) {
            timelineClockValue.text = "包含计时本进展"
        } else {
            timelineClockValue.text = "不包含计时本进展"
        }
    }

    /**
     * True captions the content as shown, false as hidden.
     */
    fun setStepContentChecked(checked: Boolean) {
        stepContentSwitch.isChecked = checked
        if (checked) {
            stepContentValue.text = "已显示"
        } else {
            stepContentValue.text = "已隐藏"
        }
    }

    /**
     * Drives the card-time switch and caption.
     */
    fun setStepCardTimeChecked(checked: Boolean) {
        stepCardTimeSwitch.isChecked = checked
        if (checked) {
            stepCardTimeValue.text = "已显示"
        } else {
            stepCardTimeValue.text = "已隐藏"
        }
    }

    /**
     * True says step images are moved (cut) into the nian folder, false says they are copied.
     * Either caption states that notebook covers and backgrounds are always copied.
     */
    fun setStepImageChecked(checked: Boolean) {
        stepImageSwitch.isChecked = checked
        if (checked) {
            stepImageValue.text = "进展图片剪切到 nian 文件夹，记本封面背景等一律采用复制"
        } else {
            stepImageValue.text = "进展图片复制到 nian 文件夹，记本封面背景等一律采用复制"
        }
    }

    /**
     * True means all notebooks with archived ones hidden, false means all notebooks.
     */
    fun setStepDreamScopeChecked(nextCheck: Boolean) {
        stepDreamScopeSwitch.isChecked = nextCheck
        if (nextCheck) {
            stepDreamScopeValue.text = "全部记本(隐藏归档记本)"
        } else {
            stepDreamScopeValue.text = "全部记本"
        }
    }

    /**
     * Captions on or off only.
     */
    fun setThatDayStyleChecked(nextCheck: Boolean) {
        thatDayStyleSwitch.isChecked = nextCheck
        if (nextCheck) {
            thatDayStyleValue.text = "已开启"
        } else {
            thatDayStyleValue.text = "已关闭"
        }
    }

    /**
     * True makes the week view the default habit view, false the month view.
     */
    fun setMainHabitStyleChecked(nextCheck: Boolean) {
        mainHabitStyleSwitch.isChecked = nextCheck
        if (nextCheck) {
            mainHabitStyleValue.text = "默认打开周视图"
        } else {
            mainHabitStyleValue.text = "默认打开月视图"
        }
    }

    /**
     * True is a grid layout for images, false a horizontal row.
     */
    fun setImageStyleChecked(nextCheck: Boolean) {
        imageStyleSwitch.isChecked = nextCheck
        if (nextCheck) {
            imageStyleValue.text = "宫格排列"
        } else {
            imageStyleValue.text = "横向排列"
        }
    }

    /**
     * True captions the mode as on, with the home screen's manual toggle disabled. False captions
     * it as off, with manual toggling allowed.
     */
    fun setDayNightChecked(nextCheck: Boolean) {
        dayNightSwitch.isChecked = nextCheck
        if (nextCheck) {
            dayNightValue.text = "已开启(首页手动切换按钮无效)"
        } else {
            dayNightValue.text = "未开启(首页可手动切换)"
        }
    }
}
