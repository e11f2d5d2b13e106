/*
 * Shows one habit record's screen. It reads the record id from the launching intent, loads the
 * record's steps, and derives from them the check-in calendar, weekly scores, per-day counts and
 * scaled check-in times that the adapters and views display. Refreshes go through refreshData,
 * which starts BelmeTraRefresh in a coroutine unless isBusy is set; it is called on view creation,
 * on a scope change, and on EventBus step and record events. The companion functions share the
 * fragment's mutable lists: clearData resets them, loadStepsData refills the step data, and
 * refreshCalendar and fillChartData build display items from it, so clearData must come before a
 * reload. The options menu opens related tools, deletes or archives the record after a
 * confirmation, and pins a launcher shortcut whose intent marks the entry as coming from the
 * launcher.
 */
package app.habit.ui

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppLogHelper
import app.clock.edit.DayCountAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.DecimalFormat
import java.util.LinkedList
import kotlin.math.max
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NewDreamEvent
import nian.so.event.NewStepEvent
import nian.so.habit.DreamMenu
import nian.so.habit.DreamStepsOfHabitA
import nian.so.habit.HabitDay
import nian.so.habit.LinkedStepDay
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.dfHHMM
import nian.so.helper.dreamDeleteMessage
import nian.so.helper.strColor
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toAppStorageImage
import nian.so.helper.toDreamMergePart
import nian.so.helper.toHabitInfoList
import nian.so.helper.toMainA
import nian.so.helper.toNFC
import nian.so.helper.toNewHabitDream
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamById
import nian.so.model.updateDream
import nian.so.recent.GlobalConfig
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.StepBaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

/**
 * Screen state lives in fields that the companion functions and the helper objects built with this
 * fragment as an argument (DayClickHandler, ChartDataLoader, DreamVisibilityDialogListener)
 * receive through the fragment reference.
 */
class DreamHabitFragment : NoOpStepListener() {

    /**
     * The dreamId extra is read once. A missing or non-positive id finishes the host activity and
     * yields -1, so callers must check for a positive value before loading.
     */
    private val dreamIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val dreamId: Long = requireActivity().intent.getLongExtra("dreamId", -1)
        if (dreamId > 0) {
            dreamId
        } else {
            requireActivity().finish()
            -1L
        }
    }

    internal val fragmentDreamId: Long
        get() = dreamIdLazy.value

    /**
     * True only when the intent's come4 extra is exactly launcher, as set by the pinned shortcut
     * built in onOptionsItemSelected.
     */
    private fun fromLauncher(): Boolean = "launcher" == fromLazy.value

    /**
     * Must be assigned before the setting, changePlan, archive, shortcut or merge options run, or
     * they throw; only the delete option checks isInitialized first.
     */
    internal lateinit var dream: Dream
    /**
     * When null, loadStepsData treats check-in times and day counts as switched off and uses a
     * default DreamMenu for the weekly frequency.
     */
    internal var dreamMenu: DreamMenu? = null
    internal var globalConfig: GlobalConfig? = null

    internal lateinit var calendarAdapter: DreamCalendarAdapter

    internal lateinit var scoreAdapter: DreamListAdapter
    internal lateinit var numberAdapter: DreamListAdapter
    internal lateinit var createTimeAdapter: DreamListAdapter
    internal lateinit var numberSummaryAdapter: SummaryListAdapter

    internal lateinit var dayCountAdapter: DayCountAdapter

    internal lateinit var linkDayAdapter: DayCountAdapter

    /** 打卡时间（当天的秒数）的最大值和最小值 */
    internal var maxSecondOfDay: Long = 0L
    /**
     * These start at opposite ends of the day (0 and 86400 seconds), so the first check-in time
     * replaces both; clearData restores these starting values.
     */
    internal var minSecondOfDay: Long = 24 * 60 * 60L

    /**
     * Holds one entry per parsed step, with its day offset from startDate. loadStepsData appends
     * to it and clearData empties it.
     */
    internal var stepDataList = mutableListOf<StepWithTime>()
    /**
     * Holds the distinct day offsets from startDate that have at least one step. refreshCalendar
     * marks these days finished, and the merge option needs at least one.
     */
    var checkedDayOffsets = arrayListOf<Long>()

    /**
     * Weekly scores, newest week first, appended by loadStepsData.
     */
    internal var stepHabits = arrayListOf<DayScore>()
    internal var habitDays = arrayListOf<DayScore>()

    /**
     * Check-in times scaled to 0..1 between the earliest and latest time of day; loadStepsData
     * rebuilds this list.
     */
    internal val statsItems = arrayListOf<DayScore>()
    val linkedStepDays = arrayListOf<LinkedStepDay>()
    internal val dayStats = arrayListOf<Any>()
    internal val chartData = arrayListOf<HabitDayCountShow>()

    /**
     * Keys are day offsets from startDate. The map is filled only when the menu's showDayCount is
     * on.
     */
    private val dayCountMap = hashMapOf<Long, Int>() // 每天的打卡次数
    /**
     * Starts at 1 so that the division by it in fillChartData never divides by zero.
     */
    internal var maxDayCount: Int = 1 // 每天最大打卡次数

    /** 开始日期 */
    private val startDateLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The start date picked in the habit's form (the menu's startTime); else the creation time, a missing one 0.
        val startDay = dreamMenu?.startTime?.takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) }
            ?: (dream.createTime ?: 0L).timeToLocalDateOrNow(0L)
        // Gives the days from the start day to today, clamped at 0, so a start in the future
        // yields today; for example, a start 10 days ago gives n = 10 and the same day back.
        // LocalDate.parse throws if startTime is not ISO text. Because the value is lazy, it stays
        // fixed for this fragment's life after the first read.
        val n = max(0L, startDay.until(LocalDate.now(), ChronoUnit.DAYS))
        val ld = LocalDate.now().minusDays(n)
        ld
    }
    internal val startDate: LocalDate
        get() = startDateLazy.value

    /** 日历项 */
    internal val dayItems = arrayListOf<HabitDay>()

    /** 最长连续天数 */
    var maxLinkedLength = 1L
    /**
     * Selects the summary period: 0 daily, 1 weekly, 2 monthly, 3 yearly, matching the labels in
     * onScopeSelected.
     */
    internal var summaryScope = 1

    /**
     * The pattern 00.00 pads to two integer digits and two decimals, so 5.5 becomes 05.50.
     */
    internal val percentFormat = DecimalFormat("00.00")

    /** 已显示的月份 */
    private val yearMonths = mutableSetOf<YearMonth>()

    /** 完成日期 */
    private val completedDates = mutableSetOf<LocalDate>()

    /** 当前选择 */
    internal var selectedDate: LocalDate? = null

    /** stat step count */
    internal var stepCount = 0

    /**
     * Holds the come4 extra, or null when the fragment has no activity at the first read.
     */
    private val fromLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        activity?.intent?.getStringExtra("come4")
    }

    private val entryFromLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val entryFrom: String? = "entry"
        when (entryFrom) {
            "normal"     -> "正常"
            "home_task"  -> "任务"
            "home_vip"   -> "会员功能"
            "local_calc" -> "萌新"
            else         -> "正常"
        }
    }

    /**
     * Each view lookup runs once, on first read, and is cached. requireView() throws if that first
     * read happens before the view exists.
     */
    internal val actionTextLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<AppCompatTextView>(R.id.action_text) }
    private val summaryLazy    = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.summary) }
    internal val emptyViewLazy  = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<ImageView>(R.id.empty_view) }
    internal val toolbarLazy    = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<ImageView>(R.id.dream_cover) }

    private val stepRecyclerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<RecyclerView>(R.id.steps_recycler) }
    private val habitRecyclerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<RecyclerView>(R.id.habit_recycler) }

    internal val contentLazy    = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<RecyclerView>(R.id.content_layout) }
    private val dayRecyclerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<RecyclerView>(R.id.dial_recycler) }
    private val fabLazy        = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<FloatingActionButton>(R.id.fab) }
    internal val titleLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.title_text) }
    internal val subtitleLazy   = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.subtitle_text) }
    internal val progressLazy   = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.dream_progress) }
    internal val chartLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.chart_layout) }
    internal val listLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.day1) }
    internal val tagLazy        = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.radio1) }
    internal val colorLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.note) }
    internal val countLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.time) }
    internal val dateLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.date) }
    internal val weekLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.map) }
    internal val monthLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.item) }
    internal val stepLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.radio2) }
    internal val ratioLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<View>(R.id.progressBar) }
    internal val noteLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<RecyclerView>(R.id.name) }
    private val summaryTextLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.stext) }
    internal val iconLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.icon) }
    internal val imageLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.image) }
    internal val dividerLazy    = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.divider) }
    internal val badgeLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.badge) }
    internal val hintLazy       = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.hint) }
    internal val errorLazy      = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.error) }

    internal val fab: FloatingActionButton
        get() = fabLazy.value

    internal val summaryText: TextView
        get() = summaryTextLazy.value

    internal val stepRecycler: RecyclerView
        get() = stepRecyclerLazy.value

    internal val dayRecycler: RecyclerView
        get() = dayRecyclerLazy.value

    internal val habitRecycler: RecyclerView
        get() = habitRecyclerLazy.value

    /**
     * While this is true, refreshData returns without starting a load.
     */
    internal var isBusy = false

    /** While false, BelmeTraLoader reloads the steps, calendar, runs and charts on each refresh. */
    internal var hasLoaded = false

    internal val footerViewLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.dream_title) }
    internal val frequencyLazy  = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { requireView().findViewById<TextView>(R.id.frequency) }

    /** The calendar's month click and day click. */
    internal val defaultFormatter = DreamCallback.LOG_MONTH
    internal val refreshListener = DayClickHandler(this, 0)

    /** Groups the checked days into runs of consecutive days. */
    internal fun launchSummaryLoad() = ComputeStepDaysCoroutine(this, null).invokeSuspend(Unit)

    /** The number chart and its summary. */
    internal suspend fun launchChartLoad() = ChartDataLoader(this).load()

    /**
     * Registration happens here and unregistration in onDestroy, so step and record events reach
     * the fragment for its whole life, not only while its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.habit, menu); super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dream_habit, container, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "")
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true)

        actionTextLazy.value.setOnClickListener(DreamInfoClickListener(this, 0))

        // Reading fragmentDreamId here already finishes the activity when the id is invalid; the
        // load starts only for a positive id.
        val startDreamId = fragmentDreamId
        if (startDreamId > 0) {
            refreshData(isFirstEnter = true)
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Drops the call while isBusy is set, so a new refresh does not start on top of a running one.
     * isFirstEnter is true only from onViewCreated, and isInterval is set for record events.
     */
    private fun refreshData(isFirstEnter: Boolean = false, isInterval: Boolean = false) {
        if (isBusy) {
            return
        }
        launch {
            BelmeTraRefresh(this@DreamHabitFragment, isFirstEnter, isInterval)
        }
    }

    /**
     * Runs checkInTask in a coroutine without the isBusy check that refreshData applies.
     */
    internal fun reloadSummary(isInterval: Boolean = false) {
        launch {
            checkInTask(this@DreamHabitFragment, isInterval, "")
        }
    }

    /** 保存"每日/周/月/年"状态 */
    fun onScopeSelected(scope: Int) {
        // Updates the label first; any scope outside 0..3 shows a dash. The scope is then stored
        // in the record's sExt2 as menu JSON, but only when the record is found and a menu exists.
        // A reload follows in every case.
        summaryScope = scope
        summaryText.text = (when (scope) {
            0 -> "每日"; 1 -> "每周"
            2 -> "每月"; 3 -> "每年"; else -> "-"
        })
        NianStore.getInstance().queryDreamById(fragmentDreamId)?.apply {
            dreamMenu?.let {
                it.summaryScope = this@DreamHabitFragment.summaryScope
                sExt2 = GsonHelper.instance.toJson(dreamMenu)
                NianStore.getInstance().updateDream(this)
            }
        }
        refreshData(isFirstEnter = false)
    }

    @Subscribe
    fun onEvent(newStepEvent: NewStepEvent) {
        // The arguments pick this class's refresh rather than BaseStepFragment's empty refreshData().
        refreshData(isFirstEnter = false)
    }

    @Subscribe
    fun onEvent(newDreamEvent: NewDreamEvent) {
        // Record changes take the isInterval path, with isFirstEnter left false.
        refreshData(isInterval = true)
    }

    override fun notifyStepDataSetChanged() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The host must be a StepBaseActivity, otherwise this cast throws.
        val activity = requireActivity() as StepBaseActivity
        // The delete and changePlan branches return true directly; every other item falls through
        // to the superclass call at the end.
        when (item.itemId) {
            android.R.id.home -> {
                // When the screen was opened from the pinned shortcut, home opens the main
                // activity and finishes this one; otherwise home acts as back.
                if (fromLauncher()) {
                    requireActivity().toMainA()
                    requireActivity().finish()
                } else {
                    requireActivity().onBackPressed()
                }
            }

            R.id.action_setting_habits -> {
                activity.toHabitInfoList(dream.id)
            }
            R.id.action_tags -> { // 标签替换
                activity.toToolCenter("stepTagUse", fragmentDreamId)
            }
            R.id.action_search -> { // 搜索
                activity.toSearch(fragmentDreamId)
            }
            R.id.action_nfc -> {
                activity.toNFC(fragmentDreamId)
            }
            R.id.action_live_wallpaper -> {
                activity.toAppStorageImage(fragmentDreamId)
            }
            R.id.action_shortcut_tool -> {
                activity.toToolCenter("habitCount", fragmentDreamId)
            }

            R.id.action_delete -> {
                // The dialog is offered only once the record has loaded. Its confirm button runs
                // DreamVisibilityDialogListener with mode 0 in a coroutine, while archiving uses
                // mode 1.
                if (::dream.isInitialized) {
                    AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle).apply {
                        setCancelable(true)
                        setMessage(dreamDeleteMessage(dream))
                        setPositiveButton("删除") { _, _ ->
                            launch {
                                DreamVisibilityDialogListener(this@DreamHabitFragment, 0).onClick(null, 0)
                            }
                        }
                        setNegativeButton("取消", null)
                    }.create().colorButtons().show()
                }
                return true
            }

            R.id.action_changePlan -> {
                activity.toNewHabitDream(dream.id)
                return true
            }

            R.id.action_reDream -> { // 归档
                val savedDream = dream
                val reSave = savedDream.lock
                // A locked record shows no dialog: the whole builder chain, through show(),
                // belongs to this if, so nothing is created when lock is true.
                if (!reSave) AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle).apply {
                    if (!reSave) {
                        setCancelable(true)
                        setMessage("归档后:\n记本不会在首页显示\n记本的进展可正常编辑、删除和搜索。\n\n归档后无法取消！\n归档后无法取消！\n归档后无法取消！\n只能在「归档记本」中查看")
                        setPositiveButton("归档") { _, _ ->
                            launch {
                                DreamVisibilityDialogListener(this@DreamHabitFragment, 1).onClick(null, 0)
                            }
                        }
                        setNegativeButton("取消", null)
                    }
                }.create().colorButtons().show()
            }

            R.id.action_shortcut -> { // 添加桌面快捷方式
                val dreamId = fragmentDreamId
                val imagePath = dream.image
                val dreamName = dream.name
                // The cover image becomes the shortcut icon, so a blank path only shows a toast.
                if (imagePath.isBlank()) { // 记本封面图片
                    AppLogHelper.showToast(0, "抱歉，无记本封面无法添加")
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and up, the shortcut is pinned through ShortcutManager. The
                        // as? cast may give null, and then the final request is skipped.
                        val shortcutManager = requireActivity().getSystemService("shortcut") as? ShortcutManager
                        val intent = Intent(Intent.ACTION_MAIN).apply {
                            setClass(requireActivity(), DreamStepsOfHabitA::class.java)
                            addCategory(Intent.CATEGORY_LAUNCHER)
                            putExtra("dreamId", dreamId)
                            // Setting come4 to launcher makes fromLauncher() true in the opened
                            // screen, which changes how home navigates.
                            putExtra("come4", "launcher")
                            putExtra("dreamName", dreamName)
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        val app = AppLogHelper.getApp()
                        // Glide loads the bitmap asynchronously with the application context. The
                        // pin request is made only when the bitmap arrives, so a failed load sends
                        // no request.
                        Glide.with(app).asBitmap().load(imagePath).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The shortcut id is the record id as text, so pinning the same
                                // record again reuses one id.
                                val shortcut = ShortcutInfo.Builder(AppLogHelper.getApp(), dreamId.toString())
                                    .setIntent(intent)
                                    .setShortLabel(dreamName) // 记本名称
                                    .setLongLabel(dreamName)
                                    .setIcon(Icon.createWithBitmap(resource))
                                    .build()
                                shortcutManager?.requestPinShortcut(shortcut, null)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                    } else {
                        // Below API 26, the shortcut is made with the launcher's INSTALL_SHORTCUT
                        // broadcast. The intent gets its icon and target only inside the Glide
                        // callback, and is sent from there.
                        val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT").apply {
                            // 允许重复创建
                            putExtra("duplicate", true)
                            // 快捷方式的标题
                            putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName) // 记本名称
                        }

                        val app = AppLogHelper.getApp()
                        Glide.with(app).asBitmap().load(imagePath).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                intent.apply {
                                    // 快捷方式的图标
                                    putExtra(Intent.EXTRA_SHORTCUT_ICON, resource)

                                    // 用户通过快捷方式进入的页面
                                    val toInfoIntent = Intent(requireActivity(), DreamStepsOfHabitA::class.java)
                                    toInfoIntent.action = Intent.ACTION_VIEW
                                    toInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                                    toInfoIntent.putExtra("dreamId", dreamId)
                                    toInfoIntent.putExtra("come4", "launcher")
                                    toInfoIntent.putExtra("dreamName", dreamName)
                                    // This path uses CLEAR_TOP, whereas the API 26 path uses
                                    // NEW_TASK with CLEAR_TASK.
                                    toInfoIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    putExtra(Intent.EXTRA_SHORTCUT_INTENT, toInfoIntent)

                                    // 添加快捷方式事件
                                    requireActivity().sendBroadcast(this)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                    }
                }
            }
            R.id.action_share -> { // 记本合并
                // Merging needs at least one checked day; with none, only a toast is shown.
                if (checkedDayOffsets.size > 0) {
                    requireActivity().toDreamMergePart(dream.name, dream.id, "h2n")
                } else {
                    AppLogHelper.showToast(0, "添加一些打卡吧")
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRefreshDataAndView() {

    }

    /**
     * Reads the text before the first space as a number: "3.5 km" gives 3.5 and "abc" gives null.
     * A leading space leaves an empty first token, which also gives null.
     */
    internal fun parseFloatOrNull(entry: String): Float? =
        if (entry.isBlank()) {
            null
        } else {
            entry.split(" ")[0].toFloatOrNull()
        }

    companion object {

        /**
         * Lays out the calendar in rows of 8 cells, a month cell followed by seven day cells, from
         * startDate to the end of the current week. The date advances only on day cells, so row r
         * covers offsets 7r to 7r+6 and begins on startDate's weekday. A month cell shows its
         * label only on the first row whose first day falls in a month not yet seen. dayItems is
         * replaced at the end, while completedDates only grows here.
         */
        internal fun refreshCalendar(context: DreamHabitFragment) {
            with(context.yearMonths) {
                clear()
                val now = LocalDate.now()
                // ISO weekdays run from 1 for Monday to 7 for Sunday, so this lands on Sunday: a
                // Wednesday (3) adds 4 days, and a Sunday adds 0.
                val finalDay = now.plusDays(7 - now.dayOfWeek.value.toLong()) // 补到本周最后一天
                val items = mutableListOf<HabitDay>()
                var date = context.startDate
                var count = 0L
                // The bound is checked before every cell, so the last row may stop short of seven
                // day cells. No month cell is added once the date passes finalDay.
                while (date <= finalDay) {
                    val offset = context.startDate.until(date, ChronoUnit.DAYS)
                    if (count % 8 == 0L) {
                        // 每行开头的月份栏，同一个月只显示一次
                        val yearMonth = YearMonth.from(date)
                        var showLine = false
                        if (!contains(yearMonth)) {
                            add(yearMonth)
                            showLine = true
                        }
                        items.add(HabitDay(1, offset, showLine))
                    } else {
                        // A day is finished when any step falls on its offset. selected compares
                        // the date with selectedDate, which is null when nothing is picked.
                        val finished = context.checkedDayOffsets.contains(offset)
                        val selectedDate = context.selectedDate
                        val selected: Boolean = selectedDate != null && date == selectedDate
                        items.add(HabitDay(2, offset, finished, selected))
                        if (finished) {
                            // 记录有打卡的日期
                            context.completedDates.add(date)
                        }
                        date = date.plusDays(1)
                    }
                    count += 1
                }
                with(context.dayItems) {
                    clear()
                    addAll(items)
                }
            }
        }

        /**
         * loadStepsData appends to these lists and to the count map without clearing them, so this
         * must run before each reload or entries double. The time bounds and maxDayCount go back
         * to their starting values. linkedStepDays, statsItems, dayItems and habitDays are not
         * reset here.
         */
        internal fun clearData(context: DreamHabitFragment) {
            with(context) {
                yearMonths.clear()
                completedDates.clear()
                stepHabits.clear()
                stepDataList.clear()
                checkedDayOffsets.clear()
                chartData.clear()
                dayCountMap.clear()
                maxDayCount = 1
                maxSecondOfDay = 0L
                minSecondOfDay = 24 * 60 * 60L
            }
        }

        /**
         * Adds one chart point per day offset with check-ins, in offset order, valued at the day's
         * count divided by maxDayCount. For example, counts 2 and 4 with a maximum of 4 give 0.5
         * and 1.0, labeled 2 and 4. The map is filled only when showDayCount is on, so otherwise
         * nothing is added. New points are appended, relying on clearData to empty chartData
         * first.
         */
        fun fillChartData(context: DreamHabitFragment) {
            with(context) {
                if (dayCountMap.isNotEmpty()) { // 折线图
                    // Uses the menu color if one is set, else the theme's accent color.
                    val chartColor = dreamMenu?.color?.strColor ?: ThemeStore.storeAccentColor
                    val listSorted = dayCountMap.keys.sortedWith(compareBy<Long> { it })
                    val fillData = mutableListOf<HabitDayCountShow>()
                    listSorted.forEach { k ->
                        val count = dayCountMap[k]!! / maxDayCount.toDouble()
                        HabitDayCountShow(k, count, chartColor, "${dayCountMap[k] ?: 1}").apply {
                            fillData.add(this)
                        }
                    }
                    this.chartData.addAll(fillData)
                }
            }
        }

        /** 点滴 */
        internal fun loadStepsData(context: DreamHabitFragment) {
            // Requires dream to be set, and clearData to have run, because the steps are appended
            // to the existing lists.
            val dreamSteps = NianStore.getInstance().queryAllStepByDreamId(context.dream.id)

            // stepCount and statsItems are reset first, so with no steps they read 0 and empty.
            context.stepCount = 0
            context.statsItems.clear()

            // With no steps, stepHabits also stays empty, because the weekly scores below are
            // skipped.
            if (dreamSteps.isEmpty()) return

            val showHabitCreateTime = context.dreamMenu?.habitCreateTime == true
            val showDayCount = context.dreamMenu?.showDayCount == true
            val habitContents = mutableListOf<StepHabitContent>() // 存放数据，时间排序后统计
            // Each step's content is JSON for StepHabitContent. A step that fails to parse has its
            // exception printed and is skipped, and the remaining steps are still processed.
            dreamSteps.forEach { step ->
                try {
                    val item =
                        GsonHelper.instance.fromJson(step.content, StepHabitContent::class.java)
                    val date = item.createTime.toLong().timeToLocalDateOrNow(0L)
                    // A step dated before startDate gets a negative offset.
                    val offsetDays = context.startDate.until(date, ChronoUnit.DAYS)
                    context.stepDataList.add(StepWithTime(step, offsetDays)) // 时间
                    // Offsets are kept distinct here: a day with three steps appears once in this
                    // list but three times in stepDataList.
                    if (!context.checkedDayOffsets.contains(offsetDays)) {
                        context.checkedDayOffsets.add(offsetDays)
                    }
                    // 统计步数
                    context.stepCount += 1
                    // 每天的打卡次数
                    if (showDayCount) {
                        // For example, a third step on offset 5 stores 3 there and raises
                        // maxDayCount to 3 if it was lower.
                        val count = (context.dayCountMap[offsetDays] ?: 0)
                        context.dayCountMap[offsetDays] = count + 1
                        if (count + 1 > context.maxDayCount) {
                            context.maxDayCount = count + 1
                        }
                    }
                    // Check-in times are only collected when the menu enables them. Otherwise the
                    // method returns below with statsItems empty.
                    if (showHabitCreateTime) habitContents.add(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // One score a week from the start date, newest first: the week's check-ins over the
            // frequency's target for a week (numerator every denominator days), at most 1.
            val frequency = (context.dreamMenu ?: DreamMenu()).frequency
            // For example, 3 per 7 days gives a target of 3.0 and 1 per day gives 7.0. A
            // denominator of 0 makes the target infinite, so every score is 0.
            val weekTarget = frequency.numerator * 7.0 / frequency.denominator
            // The week index starts at the last, possibly partial, week. With a start 20 days ago
            // the indexes are 2, 1 and 0, and week 2 counts offsets 14 to 20; two check-ins
            // against a target of 3 score about 0.67, labeled 2.
            for (week in context.startDate.until(LocalDate.now(), ChronoUnit.DAYS) / 7 downTo 0) {
                // This counts steps, not distinct days, so several steps on one day all count
                // toward the week.
                val count = context.stepDataList.count { it.time in week * 7 until week * 7 + 7 }
                // Each score is dated at the first day of its week, which is startDate plus week
                // weeks.
                context.stepHabits.add(DayScore(context.startDate.plusWeeks(week), minOf(1.0, count / weekTarget), "$count"))
            }
            // This return is reached when check-in times are off or no step parsed; the weekly
            // scores are already built by then.
            if (habitContents.isEmpty()) {
                return
            }
            val finalHabitContents = mutableListOf<StepHabitContent>()
            habitContents.forEach { item ->
                if (item.type == 0) {
                    val ldt = item.createTime.toLong().timeToLocalDateTime1000()
                    val secondOfDay = ldt.toLocalTime().toSecondOfDay().toLong()
                    if (secondOfDay > context.maxSecondOfDay) {
                        context.maxSecondOfDay = secondOfDay
                    }
                    if (secondOfDay < context.minSecondOfDay) {
                        context.minSecondOfDay = secondOfDay
                    }
                    finalHabitContents.add(item)
                }
            }
            val sortedTextSteps = finalHabitContents.sortedWith(compareBy<StepHabitContent> { it.createTime })
            // This local list shadows the fragment's dayStats field, which the method leaves
            // unchanged. For now, score holds the raw second of the day, and realValue holds
            // LocalTime's text: HH:mm, or HH:mm:ss when the seconds are not zero.
            val dayStats = sortedTextSteps.map {
                val ldt = it.createTime.toLong().timeToLocalDateTime1000()
                val time = ldt.toLocalTime()
                val day = ldt.toLocalDate()
                DayScore(day, time.toSecondOfDay().toDouble(), time.toString())
            }.toMutableList()
            with(context.statsItems) {
                clear()
                // maxSecondOfDay and minSecondOfDay are updated here and reset by clearData, so
                // the range covers the check-ins of this load.
                val range = context.maxSecondOfDay - context.minSecondOfDay
                if (dayStats.isNotEmpty()) {
                    dayStats.forEach { item ->
                        try {
                            // Maps the earliest time to 0 and the latest to 1: with bounds of
                            // 07:00 and 09:00 (a range of 7200 s), 08:00 gives 0.5. When all times
                            // are equal, range is 0 and every score is 0.0.
                            val score =
                                if (range == 0L) 0.0 else (item.score - context.minSecondOfDay) * 1.0 / range
                            add(DayScore(item.day, score, item.realValue))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // 一段连续打卡的天数，保存起止日期和长度
        @JvmStatic
        fun addLinkedStepDay(context: DreamHabitFragment, steps: LinkedList<Long>) {
            // A single day is stored with length 1 and leaves maxLinkedLength alone, since that
            // starts at 1. The list must hold at least one day, because with an empty list the
            // else branch reads steps.first, which throws. The list is emptied afterwards, so the
            // caller can collect the next run in the same list.
            if (steps.size == 1) {
                val first = steps.first
                context.linkedStepDays.add(LinkedStepDay(first, first, 1))
            } else {
                val firstDay = steps.first
                val lastDay = steps.last
                val size = steps.size.toLong()
                // Keeps the longest run seen so far; for example, a run of five offsets stores 5.
                if (size > context.maxLinkedLength) {
                    context.maxLinkedLength = size
                }
                context.linkedStepDays.add(
                    LinkedStepDay(
                        firstDay,
                        lastDay,
                        size
                    )
                )
            }
            // 最后清空
            steps.clear()
        }

        /**
         * Seconds past 86399 print as 24:00, which covers the unchanged starting minSecondOfDay of
         * 86400. Other values go through dfHHMM, so 30600 is formatted as the time 08:30. A
         * negative value makes LocalTime.ofSecondOfDay throw.
         */
        internal fun formatSecondOfDay(secondOfDay: Long): String {
            if (secondOfDay > 24 * 60 * 60 - 1) {
                return "24:00"
            } else {
                return dfHHMM.format(LocalTime.ofSecondOfDay(secondOfDay))
            }
        }
    }

}
