/*
 * A screen that lists the timing clocks recorded under one dream, loads them from the store,
 * groups them by start day and shows them in a RecyclerView under a header with the dream's name,
 * description and colors. onCreate registers with EventBus, onViewCreated binds ClockService and
 * starts the first loadDream, and onDestroy unregisters, unbinds and clears the service's
 * runningClock. Clock data is rebuilt into stepClocks off the main thread by loadStepClocks.
 * notifyStepDataSetChanged then copies it into the adapter on the main thread, and refreshHeader
 * reads it to set the empty view and the stop button. Reloads come from clock-stop, new-dream,
 * new-step, tag and sticky EventBus events, from the RefreshListener callbacks and from
 * options-menu actions.
 */
package app.clock.edit

import nian.so.base.visible

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import nian.so.base.invisible
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.R
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.clock.StepClockShow
import nian.so.event.ClockActionEvent
import nian.so.event.NewDreamEvent
import nian.so.event.NewStepEvent
import nian.so.event.NianLongEvent
import nian.so.clock.StepClockInfoNewEvent
import nian.so.event.TagListEvent
import nian.so.habit.DreamMenu
import nian.so.helper.CircularRevealUtil
import nian.so.helper.ThemeStore
import nian.so.helper.dfHH_MM
import nian.so.helper.dreamDeleteMessage
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.timeToStopwatchHHMMSS
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNFC
import nian.so.helper.toNewClockDream
import nian.so.helper.toSearch
import nian.so.helper.toTag
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryStepWithDream
import nian.so.view.BaseDefaultActivity
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.DreamArchiveBase
import app.dream.ui3.ShortcutBitmapCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import app.adapter.ActionHandler
import dialogs.showColorButtonsDialog
import app.carton.ui.DialogOptionListener
import app.refresh.RefreshListener
import app.util2.AppLogHelper
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper

/**
 * Both RefreshListener callbacks, loadData and onRefreshDataAndView, lead to the same full reload
 * through loadDream.
 */
class BelmeTraFragment : NoOpStepListener(), RefreshListener {
    /**
     * While set, onDestroy uses it to reach the service and clear its runningClock, and it is
     * nulled after unbinding.
     */
    var clockServiceBinder: nian.so.clock.ClockManager? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * It is assigned just before bindService in onViewCreated, and onDestroy unbinds only when it
     * is non-null, so a fragment destroyed before its view was built never calls unbindService.
     */
    var serviceConnection: ClockServiceConnection? = null
    var adapter: MultiTypeListAdapter? = null
    /**
     * Null until a load fills it. The delete, archive and shortcut menu branches dereference it
     * with !!, so they require a completed load.
     */
    var dream: Dream? = null
    var dreamMenu: DreamMenu? = null
    lateinit var circularRevealAnim: CircularRevealUtil
    /**
     * Records which side of the reveal animation is showing, and toggleRevealTarget flips it after
     * each accepted toggle.
     */
    var targetVisible = false

    // 防抖
    var lastToggleTime = 0L
    /**
     * Window in milliseconds during which further toggles after the last accepted one are ignored.
     */
    val minToggleIntervalMs = 500
    private val stepAdapterCallbacks = StepMenuHandler(this)
    private val stepCallback = ActionHandler(4, this)

    /**
     * The id is read from the fragment arguments on first access and then cached, and
     * requireArguments throws if the fragment was created without arguments.
     */
    private val dreamIdLazy = lazy { requireArguments().getLong("dreamId") }
    val dreamId: Long get() = dreamIdLazy.value

    /**
     * Compared with "launcher" when home is pressed, which is the same key and value the shortcut
     * intent below puts in its extras.
     */
    private val sourceLazy = lazy { requireArguments().getString("come4") }
    /**
     * Each view lookup runs requireView on first access and keeps that instance for the fragment's
     * lifetime, so these must not be read before onCreateView has returned a view.
     */
    private val titleLazy = lazy { requireView().findViewById<TextView>(R.id.left_name) }
    private val descriptionLazy = lazy { requireView().findViewById<TextView>(R.id.left_desc) }
    private val backImageLazy = lazy { requireView().findViewById<ImageView>(R.id.left_back) }
    private val secondImageLazy = lazy { requireView().findViewById<ImageView>(R.id.second_image) }
    private val recyclerLazy = lazy { requireView().findViewById<RecyclerView>(R.id.recycler) }
    private val emptyViewLazy = lazy { requireView().findViewById<View>(R.id.empty_layout) }
    internal val actionButtonLazy = lazy { requireView().findViewById<MaterialButton>(R.id.action) }
    private val stopButtonLazy = lazy { requireView().findViewById<MaterialButton>(R.id.dream_stop) }

    private val serviceIntentLazy = lazy { Intent(requireContext(), ClockService::class.java) }
    private val revealTargetLazy = lazy { requireView().findViewById<View>(R.id.target) }
    private val revealButtonLazy = lazy { requireView().findViewById<View>(R.id.discharge_button) }
    private val stepCountLazy = lazy { requireView().findViewById<TextView>(R.id.clock_count) }
    private val finishLazy = lazy { requireView().findViewById<TextView>(R.id.finish_dream) }

    /**
     * Shared result of loadStepClocks, written on the IO dispatcher and read on the main thread by
     * the header, the menu and notifyStepDataSetChanged.
     */
    val stepClocks = ArrayList<StepClockShow>()

    /**
     * The adapter's item list is replaced in place rather than swapped, which relies on the
     * adapter holding an ArrayList; when adapter is still null nothing is copied.
     */
    override fun notifyStepDataSetChanged() {
        // The list shows the clocks last loaded into stepClocks.
        @Suppress("UNCHECKED_CAST")
        (adapter?.items as ArrayList<StepClockShow>?)?.run {
            clear()
            addAll(stepClocks)
        }
        // A full data-set change rebinds every row, since day headers and totals can shift when
        // any clock changes.
        recyclerView.adapter?.run { notifyDataSetChanged() }
    }

    /**
     * Whichever branch runs, the result of the superclass call is returned, so no branch consumes
     * the item here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            // 判断如果是派发，就回到首页
            if ("launcher" == sourceLazy.value) {
                val activity = requireActivity()
                activity.toMainA()
                requireActivity().finish()
            } else {
                requireActivity().onBackPressed()
            }
        } else if (itemId == R.id.menu_dr_search) {
            requireActivity().toSearch(dreamId)
        } else if (itemId == R.id.menu_dr_edit) {
            // 编辑 记本
            if (dream != null) {
                requireActivity().toNewClockDream(dream!!.id)
            }
        } else if (itemId == R.id.menu_dr_delete) {
            // 删除 记本
            val curActivity = requireActivity() as BaseDefaultActivity
            val mContext = requireActivity()
            val current = dream!!
            val builder = AlertDialog.Builder(mContext, R.style.NianAlertDialogTheme)
            builder.setCancelable(true)
            builder.setMessage(dreamDeleteMessage(current))
            // Deletion happens only from the positive button, and the listener receives the dream
            // and the activity.
            builder.setPositiveButton("删除", DialogOptionListener(current, curActivity, 13))
            builder.setNegativeButton("取消", null)
            builder.showColorButtonsDialog()
        } else if (itemId == R.id.menu_dr_short) {
            // 归档记本
            val curActivity = requireActivity() as DreamArchiveBase
            val mContext = requireActivity()
            // The lock flag is passed along with the dream; onPrepareOptionsMenu hides this item
            // for locked dreams.
            val lock = dream!!.lock
            curActivity.showArchiveConfirm(
                mContext,
                lock,
                dream!!
            )
        } else if (itemId == R.id.menu_dr_shortcut) { // 记本的桌面快捷方式
            val activity = requireActivity() as BaseDefaultActivity
            val mContext = requireActivity()
            val dreamId = dreamId
            val dreamImage = dream!!.image
            val dreamName = dream!!.name
            // The shortcut icon is made from the cover image, so a blank image path stops here
            // with a toast.
            if (dreamImage.isBlank()) {
                AppLogHelper.showToast(0, "抱歉，无记本封面无法添加")
            } else {
                val sdk = Build.VERSION.SDK_INT
                // From API 26, pinned shortcuts go through ShortcutManager; the cast is nullable,
                // so the callback may receive null.
                if (sdk >= Build.VERSION_CODES.O) {
                    val shortcutManager = activity.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
                    val intent = Intent(Intent.ACTION_MAIN)
                    // intent 设置
                    intent.setClass(mContext, DreamStepsOfClockA::class.java)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.putExtra("dreamId", dreamId)
                    intent.putExtra("come4", "launcher")
                    intent.putExtra("dreamName", dreamName)
                    // NEW_TASK with CLEAR_TASK makes a shortcut launch replace any existing task,
                    // which is why the home handling above checks for "launcher".
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // Glide loads the cover as a bitmap asynchronously, and the callback creates
                    // the shortcut once the bitmap is ready.
                    Glide.with(activity.applicationContext)
                        .asBitmap()
                        .load(dreamImage)
                        .into(
                            ShortcutBitmapCallback(
                                activity,
                                dreamId,
                                dreamName,
                                intent,
                                shortcutManager
                            )
                        )
                } else {
                    // 创建快捷方式的intent广播
                    val addIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    addIntent.putExtra("duplicate", true)
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)
                    Glide.with(activity.applicationContext)
                        .asBitmap()
                        .load(dreamImage)
                        .into(
                            ShortcutResultCallback(
                                addIntent,
                                activity,
                                dreamId,
                                dreamName,
                                mContext,
                                0
                            )
                        )
                }
            }
        } else if (itemId == R.id.menu_dr_info) {
            requireActivity().toNFC(dreamId)
        } else if (itemId == R.id.menu_mg_clock) {
            // 合并统计信息
            if (stepClocks.size > 0) {
                val current = dream
                if (current != null) {
                    requireActivity().toDreamMergePart(current.name, current.id, current.tags)
                }
            } else {
                AppLogHelper.showToast(0, "添加一些计时吧")
            }
        } else if (itemId == R.id.menu_tool) {
            val color = dreamMenu?.color
            // Falls back to the stored accent color when no dream menu has been loaded yet.
            val strColor = if (color != null) color.getStrColor() else ThemeStore.storeAccentColor
            requireActivity().toToolCenter(
                "clock_step_create",
                dreamId,
                color = strColor
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Nothing is changed before the dream loads. loadDream calls invalidateOptionsMenu afterwards,
     * so the state and archive titles are set once data exists.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (dream != null) {
            if (dream!!.finish) {
                menu.findItem(R.id.menu_dr_state).setTitle("未完成记本")
            } else {
                menu.findItem(R.id.menu_dr_state).setTitle("完成记本")
            }
            if (dream!!.lock) {
                menu.findItem(R.id.menu_dr_short).setVisible(false)
            } else {
                menu.findItem(R.id.menu_dr_short).setTitle("归档记本")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this flag the fragment's menu callbacks are never invoked.
        this.setHasOptionsMenu(true)
        initAppbar(view)
        circularRevealAnim = CircularRevealUtil()
        layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        adapter = MultiTypeListAdapter(stepAdapterCallbacks, stepCallback)
        recyclerView.adapter = adapter
        // Each clickable view gets its own DreamActionClickListener code, and one listener class
        // dispatches on that code.
        stepCountView.setOnClickListener(DreamActionClickListener(this, 5))
        finishView.setOnClickListener(DreamActionClickListener(this, 6))
        backImageLazy.value.setOnClickListener(DreamActionClickListener(this, 0))
        secondImageLazy.value.setOnClickListener(DreamActionClickListener(this, 1))
        actionButtonLazy.value.setOnClickListener(DreamActionClickListener(this, 2))
        stopButton.setOnClickListener(DreamActionClickListener(this, 3))
        descriptionLazy.value.setOnClickListener(DreamActionClickListener(this, 4))
        // 注册 clock Binder
        val connection = ClockServiceConnection(this)
        serviceConnection = connection
        // BIND_AUTO_CREATE starts the service if it is not running. The binding is made on the
        // activity, so onDestroy also unbinds through the activity.
        requireActivity().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
        loadDream()
    }

    /**
     * @see ClockService
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clockEvent: ClockActionEvent) {
        // Only the stop action is handled: clocks are reloaded on IO, then the header and list are
        // updated on the main thread after withContext returns.
        if ("nian.so.clock.notify_stop" == clockEvent.action) {
            // 计时停止后刷新列表与头部
            launch {
                withContext(Dispatchers.IO) {
                    // The store query and JSON parsing happen here, which keeps them off the main
                    // thread.
                    loadStepClocks()
                }
                refreshHeader()
                notifyStepDataSetChanged()
            }
        }
    }

    /**
     * @see NewDreamEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(newDreamEvent: NewDreamEvent) {
        loadDream()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewEvent(newStepEvent: StepClockInfoNewEvent) {
        // New step-clock info and new steps both go through the same list refresh.
        refreshSteps()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(newStepEvent: NewStepEvent) {
        refreshSteps()
    }

    /**
     * 切换 reveal 区域的显示，带防抖
     */
    fun toggleRevealTarget() {
        // Debounce trace: an accepted toggle at 1000 sets lastToggleTime, a tap at 1300 is ignored
        // because 300 < 500, and a tap at 1600 is accepted; the initial 0 lets the first tap
        // through.
        val currentTimeMillis = System.currentTimeMillis()
        val last = lastToggleTime
        if (last != 0L && currentTimeMillis - last < minToggleIntervalMs) {
            return
        }
        lastToggleTime = currentTimeMillis
        // The count and reveal button are made invisible rather than gone while the target shows,
        // so they keep their layout space for when they return.
        if (targetVisible) {
            circularRevealAnim.hideTargetView(revealTargetLazy.value)
            stepCountView.visible()
            revealButtonLazy.value.visible()
            targetVisible = false
        } else {
            circularRevealAnim.showTargetView(revealTargetLazy.value)
            stepCountView.invisible()
            revealButtonLazy.value.invisible()
            targetVisible = true
        }
    }

    /* --------------------- 头部信息 ------------------------ */
    fun refreshHeader() {
        // A null dream, as before the first load, shows empty texts instead of stale ones.
        titleLazy.value.text = dream?.name ?: ""
        descriptionLazy.value.text = dream?.desc ?: ""
        val menu = dreamMenu
        if (menu != null) {
            // 设置过渡色
            val csl = ColorStateList.valueOf(menu.color.getStrColor())
            actionButtonLazy.value.backgroundTintList = csl
            // 切换边框色
            stopButton.strokeColor = csl
            stopButton.setTextColor(csl)
        }
        launch {
            // The stop button is enabled only when at least one clock is loaded.
            stopButton.isEnabled = stepClocks.isNotEmpty()
        }
        // 切换显示 NoData 的 View
        if (stepClocks.isEmpty()) {
            emptyViewLazy.value.visibility = View.VISIBLE
        } else {
            emptyViewLazy.value.visibility = View.GONE
        }
    }

    val recyclerView: RecyclerView get() = recyclerLazy.value

    val backImage: ImageView get() = backImageLazy.value

    val secondImage: ImageView get() = secondImageLazy.value

    val emptyView: View get() = emptyViewLazy.value

    val stepCountView: TextView get() = stepCountLazy.value

    val finishView: TextView get() = finishLazy.value

    val stopButton: MaterialButton get() = stopButtonLazy.value

    val serviceIntent: Intent get() = serviceIntentLazy.value

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so events are delivered for the
        // fragment's whole life, including before its view exists.
        EventBus.getDefault().register(this)
        // 点击后退的回调
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(this))
    }

    override fun onDestroy() {
        // Unregistering first stops events that could start reloads while the service connection
        // is being torn down.
        EventBus.getDefault().unregister(this)
        if (serviceConnection != null) {
            requireActivity().unbindService(serviceConnection!!)
            if (null != clockServiceBinder) {
                val clockService = clockServiceBinder!!.getService()
                if (null != clockService) {
                    clockService.runningClock = null
                }
            }
            clockServiceBinder = null
        }
        super.onDestroy()
    }

    /* --------------- 菜单控制的代码 --------------- */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.activity_detail_dr_b, container, false)
    }

    override fun loadData() {
        loadDream()
    }

    override fun onRefreshDataAndView() {
        loadDream()
    }

    companion object {
        // The step menu opens the tag editor through this.
        fun openTagEditor(fragment: BelmeTraFragment, show: StepClockShow) = fragment.openTagEditor(show)
    }

    fun openTagEditor(show: StepClockShow) {
        val step = show.stepWithDream.step
        val stepMenu = getStepMenu(step)
        val activity = requireActivity()
        val tags = stepMenu.tags
        val id = step.id
        val dreamId = dreamId
        // The step must already have a stored id, since the id is unwrapped with !! before opening
        // the tag editor.
        activity.toTag(id!!, tags, dreamId = dreamId)
    }

    /**
     * @see TagListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stepTagListEvent: TagListEvent) {
        // Each entry whose step id matches gets its own refresh coroutine, and steps without an id
        // are skipped.
        for (show in stepClocks) {
            val id = show.stepWithDream.step.id
            if (id == null || id != stepTagListEvent.stepId) {
                continue
            }
            launch {
                RefreshStepClockCoroutine(show, stepTagListEvent)
            }
        }
    }

    /**
     * Sticky delivery means a matching event posted before this fragment registered is still
     * handled once registration happens; it is then removed, so the next screen does not take it
     * again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(nianLongEvent: NianLongEvent) {
        // The sticky copy is removed before the type check, so it is consumed even when its type
        // is not handled here.
        EventBus.getDefault().removeStickyEvent(nianLongEvent)
        if (nianLongEvent.type == 145) {
            launch {
                withContext(Dispatchers.IO) {
                    loadStepClocks()
                }
                notifyStepDataSetChanged()
                refreshHeader()
            }
        }
    }

    /**
     * 加载 StepClocks 的数据
     */
    fun loadStepClocks() {
        // The store query gives every step of the dream, and each step's content is parsed as
        // clock JSON.
        val stepWithDreams = NianStore.getInstance().queryStepWithDream(dreamId)
        // 按照每天进行合并的 HashMap
        val clockByDay = HashMap<LocalDate, Long>()
        val temp = ArrayList<StepClockShow>()
        clockByDay.clear()
        // With no steps, stepClocks is emptied and the method returns before sorting or day
        // marking.
        if (stepWithDreams.isEmpty()) {
            stepClocks.clear()
            return
        }
        for (stepWithDream in stepWithDreams) {
            val content = stepWithDream.step.content
            // 解析失败的会被忽略
            val stepClock = try {
                GsonHelper.getInstance().fromJson(content, StepClockContent::class.java)
            } catch (e: Exception) {
                null
            }
            if (stepClock != null) {
                val lt = timeToLocalDateTime(stepClock.createTime)
                val createTimeStr = dfHH_MM.format(lt)
                val finishTimeStr =
                    dfHH_MM.format(timeToLocalDateTime(stepClock.diff + stepClock.createTime))
                val elapse = timeToStopwatchHHMMSS(stepClock.diff)
                // A clock's day comes from its start time only, so a clock that crosses midnight
                // counts entirely toward the day it started.
                val clockStartDay = LocalDate.from(lt)
                // Sums diff per start day, e.g. two clocks on the same day with diffs 1800 and 900
                // store 2700 for that day; the map is handed to the comparator and gives each
                // entry its day's total below.
                val totalDiff = clockByDay[clockStartDay] ?: 0L
                clockByDay[clockStartDay] = stepClock.diff + totalDiff
                val clockShow =
                    StepClockShow(
                        stepWithDream,
                        stepClock.info,
                        createTimeStr,
                        finishTimeStr,
                        stepClock.diff,
                        clockStartDay,
                        false,
                        0L,
                        stepClock.state,
                        elapse
                    )
                temp.add(clockShow)
            }
        }
        // Sorting is skipped for zero or one entries; the comparator receives the per-day totals
        // map.
        if (temp.size > 1) {
            temp.sortWith(ClockDayComparator(0, clockByDay))
        }
        // 每天的第一条标记为 first
        var preLt: LocalDate? = null
        for (clock in temp) {
            // The day total is assigned before the continue below, so every entry gets it, not
            // only the first of each day.
            clock.diffTotal = clockByDay[clock.startDay] ?: 0L
            val lt = LocalDate.from(clock.startDay)
            // After sorting, the first entry of each run of equal days is marked first. Days A, A,
            // B give true, false, true, which relies on the comparator keeping same-day entries
            // adjacent.
            if (preLt != null && preLt == lt) {
                clock.first = false
                continue
            }
            clock.first = true
            preLt = lt
        }
        // stepClocks is replaced only after the new list is complete. The adapter still shows the
        // old items until notifyStepDataSetChanged copies them.
        stepClocks.clear()
        stepClocks.addAll(temp)
    }

    /**
     * 刷新 Steps 状态
     */
    fun refreshSteps() {
        launch {
            // The coroutine receives the fragment itself and does the reload work there.
            refreshListCoroutine(this@BelmeTraFragment)
        }
    }

    fun loadDream() {
        launch {
            // The dream, its menu and its clocks are loaded together off the main thread, so
            // header, images, list and menu are refreshed from the same load.
            RefreshDreamCoroutine(this@BelmeTraFragment).run()
            // Invalidating after the load makes onPrepareOptionsMenu run again with the loaded
            // dream.
            requireActivity().invalidateOptionsMenu()
        }
    }
}
