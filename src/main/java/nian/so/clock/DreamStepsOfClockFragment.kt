/*
 * Shows the timed steps of one clock dream and drives its timer through ClockService. Start and
 * stop requests go out with startService, and the fragment also binds to the service to get a
 * ClockManager that reports progress, stops and errors. Loading runs in coroutines: init and
 * initData query the store on the IO dispatcher and fill `data`, then the main thread refreshes
 * labels, colours and the adapter. EventBus events for new steps, dream edits, tag changes, clock
 * actions and notify-time changes each trigger one of these reloads. Tapping the clock text
 * toggles a full-screen mask, and while the mask is shown, Back closes it.
 */
package nian.so.clock

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.CircularRevealUtil
import nian.so.helper.getStrColor
import nian.so.helper.timeToStopwatch
import nian.so.helper.toImageSingle
import nian.so.model.Dream
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.component.BelmeTraFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R
import android.content.res.ColorStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.loadImage
import nian.so.helper.timeToStopwatchShort
import nian.so.helper.toTag
import nian.so.model.getStepMenu
import nian.so.tag.TagListEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import nian.so.base.visible
import nian.so.base.invisible
import nian.so.habit.getDreamMenu
import nian.so.helper.dfHH_MM_SS
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNFC
import nian.so.helper.toNewClockDream
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepWithDream
import nian.so.money.getClockContent
import nian.so.view.BaseDefaultActivity
import org.threeten.bp.LocalDate
import nian.so.music.helper.ThemeStore

/**
 * Registers on EventBus in onCreate and unregisters in onDestroy, so the subscriber methods only
 * fire between those calls.
 */
class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds null until init finds the dream in the store; later loads replace it, and the `!!`
     * uses below throw if they run before the first load finishes.
     */
    internal var dream: Dream? = null

    companion object {
        /**
         * Stores the arguments under the keys "dreamId" and "come4", which the lazy dreamId and
         * come4 properties read back.
         */
        fun newInstance(dreamId: Long, come4: String): DreamStepsOfClockFragment {
            return DreamStepsOfClockFragment().apply {
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                    putString("come4", come4)
                }
            }
        }
    }

    /**
     * Only set after the service binding connects; the listener callbacks and onDestroy's cleanup
     * depend on it.
     */
    private var clockManager: ClockManager? = null
    private var connection: ServiceConnection? = null
    internal var adapter: ClockStepRecyclerViewAdapter? = null
    private lateinit var circularRevealAnim: CircularRevealUtil
    private var colorClickTime = 0L
    /**
     * Parsed from the dream's sExt2 in init; it supplies the accent colour and the default gap
     * sent with a start request.
     */
    private var dreamMenu: DreamMenu? = null
    private var fullScreenDarkFlag = false
    private var fullScreenFlag = false
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Rebuilt in place by initData rather than replaced, so an adapter that holds this list sees
     * each reload after notifyDataSetChanged.
     */
    val data: MutableList<StepClockShow> = ArrayList()

    /**
     * Needs the hosting activity to be a BaseActivity, because it reads that activity's step text
     * size and spacing for the info view.
     */
    internal val infoCreateClick: (StepClockShow, View) -> Unit = { stepShow, _ ->
        // Dream color if set, otherwise the theme accent color
        val color = dreamMenu?.color?.let { it.getStrColor() } ?: ThemeStore.storeAccentColor
        val activity = requireActivity() as BaseActivity
        ClockInfoFragment.newInstance(
            requireActivity(),
            stepShow.stepWithDream.step.id,
            activity.currentStepTextSize,
            activity.currentStepSpace,
            color
        )
    }

    internal val moreClick: (StepClockShow, View) -> Unit = { stepShow, view ->
        val menu = PopupMenu(requireActivity(), view)
        menu.menuInflater.inflate(R.menu.pop_clock, menu.menu)
        menu.setOnMenuItemClickListener {
            true
        }
        menu.show()
    }

    override fun notifyStepDataSetChanged() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onRefreshDataAndView() {
        onRefresh()
    }

    /**
     * The back callback is tied to this fragment's lifecycle, so it is removed when the fragment
     * is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setHasOptionsMenu(true)

        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Resetting lastClickTime to 0 lets clickFullScreen pass its double-tap guard,
                    // so Back always closes the mask even right after a tap.
                    if (fullScreenFlag) {
                        lastClickTime = 0L
                        clickFullScreen()
                        fullScreenFlag = false
                    } else {

                        // The callback disables itself before calling onBackPressed again;
                        // otherwise the dispatcher would route the call back here and loop.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dreamsteps_clock, container, false)
    }

    private var lastClickTime = 0L
    private var maxClickDuration = 500
    private var colorClickMaxDuration = 500

    /**
     * Bundle.getLong returns 0 for a missing key, so -1 is produced only when there are no
     * arguments at all.
     */
    private val dreamId: Long by lazy { arguments?.getLong("dreamId") ?: -1L }
    private val come4 by lazy { arguments?.getString("come4") ?: "" }

    /**
     * Each lazy view lookup uses requireView, so it throws if it is first touched before
     * onCreateView has returned a view.
     */
    private val dreamCover by lazy { requireView().findViewById<ImageView>(R.id.dreamCover) }
    private val dreamName by lazy { requireView().findViewById<TextView>(R.id.dreamName) }
    private val dreamDesc by lazy { requireView().findViewById<TextView>(R.id.dreamDesc) }
    private val dreamImage by lazy { requireView().findViewById<ImageView>(R.id.dreamImage) }

    private val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val emptyMsg: View by lazy { requireView().findViewById<View>(R.id.emptyMsg) }

    private val clockStart: MaterialButton by lazy { requireView().findViewById<MaterialButton>(R.id.clockStart) }

    private val clockStop: MaterialButton by lazy { requireView().findViewById<MaterialButton>(R.id.clockStop) }

    /**
     * One Intent is reused for binding, starting and stopping, so extras pile up: a stop request
     * still carries any "gap" that an earlier start added.
     */
    private val serviceIntent: Intent by lazy { Intent(requireActivity(), ClockService::class.java) }
    private val clockMask by lazy { requireView().findViewById<View>(R.id.clockMask) }

    private val bottomLayout by lazy { requireView().findViewById<View>(R.id.bottomLayout) }

    private val bottomLayoutLine by lazy { requireView().findViewById<View>(R.id.bottomLayoutLine) }

    internal val clockShow by lazy { requireView().findViewById<TextView>(R.id.clockShow) }
    internal val clockShow2 by lazy { requireView().findViewById<TextView>(R.id.clockShow2) }
    private val timeNotify by lazy { requireView().findViewById<TextView>(R.id.timeNotify) }

    /**
     * The order matters: the recycler and click listeners are wired first, then the service is
     * bound, then the first data load starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAppbar(view, "")

        circularRevealAnim = CircularRevealUtil()

        setupRecyclerView()

        dreamImage.setOnClickListener {
            requireActivity().toImageSingle(dream?.image)
        }
        dreamCover.setOnClickListener {
            requireActivity().toImageSingle(dream?.background)
        }

        clockStart.setOnClickListener {
            startClock()
        }
        clockStop.setOnClickListener {
            stopClock()
        }

        timeNotify.setOnClickListener {
            setupNotify()
        }

        // Opens a bottom sheet with the same dreamId under the "dreamId" key.
        dreamDesc.setOnClickListener { _ ->
            val bottomDreamInfoFragment = BelmeTraFragment().apply { arguments = Bundle().apply { putLong("dreamId", dreamId) } }
            bottomDreamInfoFragment.show(childFragmentManager, "BottomDreamInfoFragment")
        }

        initService()

        createInit()
    }

    /**
     * Action 1 asks the service to start timing this dream, and the dream's default gap is sent
     * along with it. It throws if the dream or its menu has not loaded yet.
     */
    private fun startClock() {
        serviceIntent.putExtra("action", 1)

        serviceIntent.putExtra("dreamId", dreamId)
        serviceIntent.putExtra("dreamName", dream!!.name)
        serviceIntent.putExtra("gap", dreamMenu!!.clockDefaultGap)

        requireActivity().startService(serviceIntent)
    }

    /**
     * Action 2 asks the service to stop; the service's onStop callback then triggers refreshTime.
     */
    private fun stopClock() {
        serviceIntent.putExtra("action", 2)
        serviceIntent.putExtra("dreamId", dreamId)
        serviceIntent.putExtra("dreamName", dream!!.name)
        requireActivity().startService(serviceIntent)
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running yet. The listener is only attached
     * once the binder arrives, so ticks sent before that are not shown.
     */
    private fun initService() {
        connection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // The binder is cast directly to ClockManager, so this only works if the service's
                // binder implements it.
                clockManager = iBinder as ClockManager
                initListener()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
            }
        }
        requireActivity().bindService(serviceIntent, connection!!, Context.BIND_AUTO_CREATE)
    }

    private fun initListener() {
        clockManager?.initListener(object : ClockListener {
            override fun onStart(did: Long) {}

            // The service can report on other dreams, so ticks are filtered by id. Both the normal
            // label and the full-screen label get the same text.
            override fun onGoing(did: Long, duration: Long) {
                if (dreamId == did) {
                    clockShow.text = timeToStopwatch(duration)
                    clockShow2.text = timeToStopwatch(duration)

                }
            }

            // Exceptions from the refresh are caught and printed, so a failed reload does not
            // crash the callback.
            override fun onStop(did: Long, stepId: Long) {
                if (dreamId == did) {
                    try {
                        refreshTime()
                        App.toast("已发布")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(msg: String) {
                App.toast(msg)
            }

        })
    }


    /**
     * Clears the clock text on the main thread before the IO reload, then refreshes the labels and
     * list once the data is updated.
     */
    private fun refreshTime() {
        launch {
            withContext(Dispatchers.Main) { resetClockText() }
            withContext(Dispatchers.IO) { refreshTimeDataOf(this@DreamStepsOfClockFragment) }
            notifyDateUpdate()
        }
    }

    /**
     * Shared by the first load, pull-to-refresh and dream edits. When the load result is false the
     * dream is gone, so the screen shows a toast and closes its activity.
     */
    private fun createInit() {
        launch {
            val initOk = withContext(Dispatchers.IO) {
                initOk()
            }
            if (initOk) {
                recyclerView.adapter = adapter
                adapter?.notifyDataSetChanged()
                loadImage(dreamImage, dream?.image)
                // The cover image is loaded with 12-unit rounded corners, while the avatar image
                // uses default options.
                loadImage(dreamCover, dream?.background, corner = ImageHelper.optionOfRoundCorner12)
                updateDreamName()
                // Passing the dream's own gap shows it here; if the menu or its gap is null,
                // updateTimeNotify falls back to the stored time.
                updateTimeNotify(dreamMenu?.clockDefaultGap)
                emptyView()
            } else {
                App.toast("记本已删除")
                requireActivity().finish()
            }

        }
    }

    // region click
    private fun emptyView() {
        // The empty message is visible only while `data` has no entries.
        if (data.isEmpty()) emptyMsg.visibility = View.VISIBLE
        else emptyMsg.visibility = View.GONE
    }

    /**
     * Requires a saved step, since the id is force-unwrapped before opening the tag editor with
     * the step's current tags.
     */
    fun addTag(stepShow: StepClockShow) {
        val step = stepShow.stepWithDream.step
        val stepMenu = step.getStepMenu()
        requireActivity().toTag(step.id!!, stepMenu.tags)
    }

    /**
     * Saves tags for each list entry whose step id matches the event, one coroutine per match, and
     * reloads the screen after each save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagListEvent) {
        data.forEach {
            if (it.stepWithDream.step.id == event.stepId) {
                launch {
                    withContext(Dispatchers.IO) {
                        saveTags(it, event)
                    }
                    onRefresh()
                }
            }
        }
    }

    /**
     * Deletes the step on the IO dispatcher, then reloads the data without reloading the images.
     */
    fun deleteItem(stepShow: StepClockShow) {
        launch {
            withContext(Dispatchers.IO) { deleteStepOf(stepShow) }
            refreshData()
        }
    }

    // endregion click


    // region 修改信息


    private fun updateDreamName() {
        dreamName.text = dream?.name ?: ""
        dreamDesc.text = dream?.desc ?: ""

        // When the menu failed to parse or is missing, the buttons keep whatever tint they already
        // had.
        dreamMenu?.apply {
            val list = ColorStateList.valueOf(color.getStrColor())
            clockStart.backgroundTintList = list

            clockStop.strokeColor = list
            clockStop.setTextColor(list)
        }

        emptyView()
    }

    // endregion 修改信息

    override fun onRefresh() {
        createInit()
    }

    // region eventbus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: NewStepEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        // A dream edit can change its images and colour, so this runs the full first-load path
        // instead of refreshData.
        createInit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewEvent(event: StepClockInfoNewEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClockActionEvent) {
        // Only the notification's stop action is handled, and the reload waits 500 ms after the
        // event arrives.
        if ("nian.so.clock.notify_stop" == event.action) {
            launch {
                delay(500L)
                refreshData()
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventOfTimeNotify) {
        updateTimeNotify()
        updateDreamMenu()
    }

    // endregion

    private fun updateDreamMenu() {
        launch {
            val queryTime = TimeNotifyStore.queryTime()
            dreamMenu?.let {
                it.clockDefaultGap = queryTime
                val s = GsonHelper.getInstance().toJson(it)
                dream?.apply {
                    withContext(Dispatchers.IO) { saveDreamMenu(this@apply, s, this@DreamStepsOfClockFragment) }
                }
            }
        }
    }

    /**
     * The default of -1 means "use the stored time". For example, updateTimeNotify() reads
     * TimeNotifyStore, while updateTimeNotify(gap) shows the given gap unless it is null or -1.
     */
    private fun updateTimeNotify(time: Int? = -1) {
        val realTime = if (time == null || time == -1) {
            TimeNotifyStore.queryTime()
        } else time
        timeNotify.text = "${realTime.timeToStopwatchShort()} min"
    }


    /**
     * Runs on the IO dispatcher through init. Steps whose content is not clock content are
     * skipped, so the list can be shorter than the query result.
     */
    internal fun initData() {
        val queryDreamStepQuickly = NianStore.getInstance().queryStepWithDream(dreamId)

        val diffs: HashMap<LocalDate, Long> = HashMap()
        val list = mutableListOf<StepClockShow>()

        diffs.clear()
        if (queryDreamStepQuickly.isNotEmpty()) {
            var lastStartDay: LocalDate? = null
            queryDreamStepQuickly.forEach {
                getClockContent(it.step.content)?.let { clockContent ->
                    val start = dfHH_MM_SS.format(timeToLocalDateTime(clockContent.createTime))
                    val end = dfHH_MM_SS.format(
                        timeToLocalDateTime(
                            clockContent.createTime + clockContent.diff
                        )
                    )
                    val diffStr = timeToStopwatch(clockContent.diff)

                    // createTime is divided by 1000 before the date conversion, which treats it as
                    // milliseconds.
                    val everyDay = (clockContent.createTime / 1000).timeToLocalDateOrNow(0)
                    // Adds up each day's total. For example, two entries on the same day with
                    // diffs 600000 and 300000 give a total of 900000 for that day.
                    diffs[everyDay] = (diffs[everyDay] ?: 0L) + clockContent.diff

                    // Marks the first entry of each run of equal days in query order. Days D1, D1,
                    // D2 give true, false, true, and a day that appears again after another day is
                    // marked again.
                    val everyStartDay = everyDay != lastStartDay

                    if (everyStartDay) {
                        lastStartDay = everyDay
                    }

                    list.add(
                        StepClockShow(
                            it,
                            clockContent.info,
                            start,
                            end,
                            clockContent.diff,
                            everyDay,
                            everyStartDay,
                            0L,
                            clockContent.state,
                            diffStr
                        )
                    )
                }
            }
            data.clear()
            data.addAll(list)
            // Runs after the loop so each entry gets its day's complete sum, not the partial sum
            // at the time it was added.
            data.forEach {
                it.diffTotal = diffs[it.startDay] ?: 0L
            }
        } else {
            data.clear()
        }

    }

    /**
     * Returns false only when the dream is missing from the store. If the menu fails to parse, the
     * error is printed and the previous dreamMenu, or null on the first load, is kept.
     */
    internal fun init(): Boolean {
        dream = queryDreamById(NianStore.getInstance(), dreamId)
        if (dream == null) {
            return false
        }

        try {
            dreamMenu = dream!!.sExt2.getDreamMenu()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initData()
        return true
    }

    /**
     * The result of init is ignored here, so a deleted dream just leaves the old values on screen
     * instead of closing the page.
     */
    private fun refreshData() {
        launch {
            withContext(Dispatchers.IO) {
                init()
            }
            notifyDateUpdate()
        }

    }

    /**
     * Calls updateTimeNotify with no argument, so after reloads the label shows the stored time
     * instead of the dream's own gap.
     */
    private fun notifyDateUpdate() {
        updateDreamName()
        updateTimeNotify()
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Unbinds only if binding was started, and clears the manager's listener so the service no
        // longer calls into this fragment.
        connection?.let {
            requireActivity().unbindService(it)
            clockManager?.onClear()
            clockManager = null
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_clock, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Menu titles are only adjusted after the dream has loaded. A locked dream hides the archive
     * entry; otherwise that entry is titled as archive.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        dream?.let {
            if (it.finish) {
                menu.findItem(R.id.menu_dreamstep_finish).title = "未完成记本"
            } else {
                menu.findItem(R.id.menu_dreamstep_finish).title = "完成记本"
            }
            if (dream!!.lock) {
                menu.findItem(R.id.menu_dreamstep_dream_lock).isVisible = false
            } else {
                menu.findItem(R.id.menu_dreamstep_dream_lock).title = "归档记本"
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // A page opened from a launcher shortcut (come4 "launcher", as set in addShortcut)
                // opens the main screen before going back.
                if ("launcher" == this.come4) {
                    requireActivity().toMainA()
                }
                requireActivity().onBackPressed()
            }
            R.id.menu_dreamstep_create -> {
                createStep()
            }

            R.id.menu_dreamstep_edit -> {
                if (dream != null) {
                    editDream()
                }
            }
            R.id.menu_nfc -> {
                requireActivity().toNFC(dreamId)
            }
            R.id.menu_dreamstep_search -> {
                requireActivity().toSearch(dreamId)
            }

            R.id.menu_dreamstep_shortcut -> {
                addShortcut()
            }
            R.id.menu_dreamstep_delete -> {
                (requireActivity() as BaseDefaultActivity).dreamDelete(
                    requireActivity(),
                    dream!!
                )
            }
            R.id.menu_dreamstep_dream_lock -> {
                (requireActivity() as BaseDefaultActivity).dreamLock(
                    requireActivity(),
                    dream!!.lock,
                    dream!!
                )
            }
            R.id.menu_dreamstep_move_step -> {
                moveStep()
            }
        }
        // Every branch falls through to the superclass result, so selections handled here are
        // still reported to the base class.
        return super.onOptionsItemSelected(item)
    }

    private fun editDream() {
        requireActivity().toNewClockDream(dream!!.id!!)
    }

    /**
     * A shortcut needs the dream image as its icon, so a blank image stops here. Both branches
     * load the bitmap with Glide and only create the shortcut in onResourceReady.
     */
    private fun addShortcut() {
        val activity = requireActivity() as BaseDefaultActivity
        val context: Context = requireActivity()
        val dreamId1 = dreamId
        val image = dream!!.image
        val name = dream!!.name
        if (image.isBlank()) {
            App.toast("抱歉，无记本封面无法添加")
        } else if (Build.VERSION.SDK_INT >= 26) {
            val manager = activity.getSystemService("shortcut") as? ShortcutManager
            val intent = Intent("android.intent.action.MAIN")
            intent.setClass(context, DreamStepsOfClockA::class.java)
            intent.addCategory("android.intent.category.LAUNCHER")
            intent.putExtra("dreamId", dreamId1)
            intent.putExtra("come4", "launcher")
            intent.putExtra("dreamName", name)
            Glide.with(activity.applicationContext).asBitmap().load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The shortcut id is the dream id as text, and its intent repeats the
                        // dreamId and come4 extras that newInstance stores.
                        val shortcut = ShortcutInfo.Builder(activity, dreamId1.toString())
                            .setShortLabel(name)
                            .setIcon(Icon.createWithBitmap(resource))
                            .setIntent(intent)
                            .build()
                        // A null ShortcutManager makes this a no-op through the safe call.
                        manager?.requestPinShortcut(shortcut, null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            // Older launchers install shortcuts through a broadcast
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            // On this path the launch intent is built inside the bitmap callback and attached
            // together with the icon before the broadcast is sent.
            intent.putExtra("duplicate", true)
            intent.putExtra("android.intent.extra.shortcut.NAME", name)
            Glide.with(activity.applicationContext).asBitmap().load(image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val launchIntent = Intent("android.intent.action.MAIN")
                        launchIntent.setClassName(context, "nian.so.clock.DreamStepsOfClockA")
                        launchIntent.putExtra("dreamId", dreamId1)
                        launchIntent.putExtra("come4", "launcher")
                        launchIntent.putExtra("dreamName", name)
                        intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent)
                        intent.putExtra("android.intent.extra.shortcut.ICON", resource)
                        activity.sendBroadcast(intent)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * Moving steps to another dream is offered only when the list has entries; otherwise the user
     * is asked to add some timings first.
     */
    private fun moveStep() {
        val diarys = data.size
        if (diarys > 0) {
            dream?.let {
                requireActivity().toDreamMergePart(
                    it.name,
                    it.id!!,
                    it.tags
                )
            }
        } else {
            App.toast("添加一些计时吧")
        }
    }

    /**
     * Opens the tool centre in clock step creation mode for this dream, using the dream colour or
     * else the theme accent.
     */
    private fun createStep() {
        requireActivity().toToolCenter(
            "clock_step_create", dreamId,
            color = dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
        )

    }

    /**
     * Besides the layout manager, this wires both clock labels to the full-screen toggle.
     */
    private fun setupRecyclerView() {

        mLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = mLayoutManager

        clockShow.setOnClickListener {
            clickFullScreen()
        }
        clockShow2.setOnClickListener {
            clickFullScreen()
        }
    }

    /**
     * Taps less than maxClickDuration (500 ms) after the last accepted one are ignored. For
     * example, taps at 1000 and 1300 toggle only once. A lastClickTime of 0 always passes.
     */
    private fun clickFullScreen() {
        val clickTime = System.currentTimeMillis()
        if (lastClickTime == 0L || (clickTime - lastClickTime >= maxClickDuration)) {
            lastClickTime = clickTime
        } else {
            return
        }

        // Showing the mask hides the normal clock label and the bottom line, and hiding the mask
        // shows them again; the flag records which state is active for the Back handler.
        fullScreenFlag = if (fullScreenFlag) {
            // 镂空消失
            circularRevealAnim.hideTargetView(clockMask)
            clockShow.visible()
            bottomLayoutLine.visible()
            false
        } else {
            // 镂空显示
            circularRevealAnim.showTargetView(clockMask)
            clockShow.invisible()
            bottomLayoutLine.invisible()
            true
        }
    }

    /**
     * Opens the notify-time dialog tinted with the dream colour; changes come back through
     * EventOfTimeNotify.
     */
    private fun setupNotify() {
        TimeNotifySettingDialog.instance(
            requireActivity(),
            dreamMenu?.color?.getStrColor() ?: ThemeStore.storeAccentColor
        )
    }


    fun editItem(stepShow: StepClockShow) {
    }
}
