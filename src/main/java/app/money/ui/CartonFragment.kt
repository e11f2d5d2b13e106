/*
 * Shows one money book's entries as a list grouped by month and day, with income and expense
 * totals, and handles the book's menu actions. Loading goes through showDream or reloadMoney. Each
 * reads the book from NianStore, runs buildMoneyList to rebuild the shared items list and the
 * current-month totals, then refreshes the header through updateHeader and hands items to the
 * adapter. EventBus subscriptions, registered in onCreate and dropped in onDestroy, trigger those
 * reloads after entry changes or a month change. Menu choices open other screens, show
 * confirmation dialogs, or pin a launcher shortcut whose intent carries the book id and source
 * back into the arguments read here.
 */
package app.money.ui

import app.dream.ui3.DreamArchiveBase
import nian.so.money.getMoneyContent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.actions.DialogClickHandler
import app.carton.ui.DialogOptionListener
import app.clock.edit.ShortcutResultCallback
import app.core.CommonHelpers
import app.refresh.RefreshListener
import app.util2.AppLogHelper
import calendar.range.AlertDialogBuilder
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.MoneyItemBottomMenuEvent
import nian.so.event.MoneyTagNewEvent
import nian.so.event.NewDreamEvent
import nian.so.event.NewStepEvent
import nian.so.event.NianIntEvent
import nian.so.event.StepMoneyStepNewEvent
import nian.so.event.YearMonthSelectedEvent
import nian.so.helper.AnimationItem
import nian.so.helper.StepWithDream
import nian.so.helper.colorButtons
import nian.so.helper.dreamDeleteMessage
import nian.so.helper.toAppStorageImage
import nian.so.helper.toDreamMergePart
import nian.so.helper.toMainA
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toPairOfYear
import nian.so.helper.toSearch
import nian.so.helper.toSecondOfAtStartOfDay
import nian.so.helper.toSecondOfEndOfDay
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryMoneySteps
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.ShortcutBitmapCallback
import nian.so.view.component.WrapContentLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import java.math.BigDecimal

/**
 * As a RefreshListener, external refreshes arrive through onRefreshDataAndView and take the same
 * guarded loadData path as book edit events.
 */
class CartonFragment : BaseStepFragment(), RefreshListener {

    /**
     * Created in onViewCreated and null before that, so every use goes through ?. and does nothing
     * until the view is built.
     */
    var moneyAdapter: StepListAdapter? = null
    /**
     * When true, entries on the same date are also ordered by updateAt, newest first; the group
     * menu item toggles it.
     */
    private var grouped: Boolean = false
    /**
     * Reloaded from NianStore on each showDream or reloadMoney, and null until the first load,
     * which the menu handlers check or depend on.
     */
    var dream: Dream? = null
    /**
     * Flat rows for the adapter, mixing month headers, day headers and entry rows;
     * onMoneyMenuEvent treats an adapter position as an index straight into this list.
     */
    val items = arrayListOf<CartonItem>()

    fun getDreamId(): Long = dream_id.value

    private fun getSource() : String {
        return source.value
    }

    /**
     * Read once from the arguments; a missing key or missing arguments gives 0.
     */
    val dream_id: Lazy<Long> = lazy { arguments?.getLong("dreamId") ?: 0L }
    /**
     * Equals "launcher" when the screen is opened from the pinned shortcut built in
     * onOptionsItemSelected; a missing key gives the empty string.
     */
    private val source: Lazy<String> = lazy {  arguments?.getString("come4", "")!! }
    /**
     * Only its year and month matter: buildMoneyList compares them to choose which entries count
     * toward monthIncome and monthExpense.
     */
    private var currentMonth = LocalDate.now()
    val fallDownAnimation = AnimationItem("Fall down", R.anim.layout_animation_fall_down)
    /**
     * Both StepClickHandler instances differ only by their int code; the adapter receives them as
     * its click and check listeners.
     */
    private val clickListener = StepClickHandler(this, 0)
    private val longClickListener = StepShowLambda(this, 0)
    private val checkListener = StepClickHandler(this, 1)


    companion object {

        // A static helper that takes the fragment, so it must run while the view exists, because
        // every view Lazy goes through requireView.
        fun updateHeader(c_: CartonFragment) {
            val dream = c_.dream

            c_.titleView.value.text = dream?.name ?: ""

            // Show/hide empty view
            if (c_.items.isEmpty()) {
                c_.emptyView.value.visibility = View.VISIBLE
            } else {
                c_.emptyView.value.visibility = View.GONE
            }

            // Show/hide description
            if (TextUtils.isEmpty(dream?.desc)) {
                c_.descView.value.visibility = View.GONE
            } else {
                c_.descView.value.visibility = View.VISIBLE
                c_.descView.value.text = dream?.desc ?: ""
            }
        }
    }

    /**
     * Both are reset to zero at the start of every buildMoneyList run and filled only from entries
     * in currentMonth.
     */
    var monthIncome: BigDecimal = BigDecimal(0.0)
    var monthExpense: BigDecimal = BigDecimal(0.0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscriber methods stay live for the
        // fragment's whole lifetime, even while its view is destroyed.
        EventBus.getDefault().register(this)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_dream_steps, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The titles depend on the loaded dream, so before the first load the menu keeps the titles it
     * was inflated with.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val dream = this.dream
        if (dream != null) {
            if (dream.finish) {
                menu.findItem(R.id.action_dream_done).setTitle("\u672a\u5b8c\u6210\u8bb0\u672c")
            } else {
                menu.findItem(R.id.action_dream_done).setTitle("\u5b8c\u6210\u8bb0\u672c")
            }
            // A locked book hides the archive item; an unlocked one only gets the item's title
            // set.
            if (dream.lock) {
                menu.findItem(R.id.action_dream_archive).isVisible = false
            } else {
                menu.findItem(R.id.action_dream_archive).setTitle("\u5f52\u6863\u8bb0\u672c")
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_carton, container, false)
    }

    /**
     * The returned Lazy never caches: each value access calls findViewById on the current view. It
     * therefore stays valid when the view is recreated, but requireView throws when there is no
     * view.
     */
    private fun <T : View> viewLazy(id: Int): Lazy<T> = object : Lazy<T> {
        override val value: T
            get() = requireView().findViewById(id)
        // Reports true only while a view exists, not whether a lookup has happened.
        override fun isInitialized(): Boolean = view != null
    }

    val topImage: Lazy<ImageView> = viewLazy(R.id.image)
    private val titleView: Lazy<TextView> = viewLazy(R.id.title)
    val coverImage: Lazy<ImageView> = viewLazy(R.id.dream_cover)
    val recyclerView : Lazy<RecyclerView> = viewLazy(R.id.list)
    private val prevButton: Lazy<View> = viewLazy(R.id.prev)
    private val nextButton: Lazy<View> = viewLazy(R.id.next)
    val emptyView: Lazy<View> = viewLazy(R.id.empty)
    private val descView: Lazy<TextView> = viewLazy(R.id.desc)

    /**
     * The adapter is attached before showDream runs, so its setItems call has a target.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        initAppbar(view, "")

        recyclerView.value.layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        moneyAdapter = StepListAdapter(requireActivity(), 1, false, clickListener, checkListener, longClickListener)
        recyclerView.value.adapter = moneyAdapter

        // One listener class serves the prev, next, cover and top image views; the integer code
        // tells them apart.
        prevButton.value.setOnClickListener(DreamActionClickListener(this, 0))
        nextButton.value.setOnClickListener(DreamActionClickListener(this, 1))

        coverImage.value.setOnClickListener(DreamActionClickListener(this, 2))
        topImage.value.setOnClickListener(DreamActionClickListener(this, 3))

        lifecycleScope.launch { showDream() }
    }

    /**
     * Skips calls from events or refreshes that arrive while the fragment is detached, since
     * showDream needs the view.
     */
    override fun loadData() {
        if (activity == null || !isAdded) {
            return
        }
        lifecycleScope.launch { showDream() }
    }

    /**
     * Same steps as reloadMoney, except that items is not cleared first; buildMoneyList replaces
     * its contents anyway.
     */
    private fun showDream() {
        val dream_Id = dream_id.value
        dream = NianStore.getInstance().queryDreamById(dream_Id)

        buildMoneyList()
        updateHeader(this@CartonFragment)
        moneyAdapter?.setItems(items)
        moneyAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds items in three passes: sums per month, sums per date, then a walk over the sorted
     * entries that inserts headers. Example: an expense of 10 and an income of 20 on one day, plus
     * an expense of 5 in an earlier month, give seven rows. They are a month header, a day header
     * (in 20, out 10), two entry rows, another month header, a day header (out 5) and one entry
     * row.
     */
    fun buildMoneyList() {
        monthExpense = BigDecimal(0.0)
        monthIncome = BigDecimal(0.0)

        val steps = NianStore.getInstance().queryMoneySteps(getDreamId())
        val stepList: List<StepWithDream>
        // Each step gets its parsed content and date attached here, and later passes read them
        // from it. Both branches sort newest date first; grouping only adds a tie-break on
        // updateAt.
        stepList = if (grouped) {
            steps.map {
                val data = it.step.getMoneyContent()
                val date = LocalDate.parse(data.createTime)
                it.data = data
                it.date = date
                it
            }.sortedWith(compareByDescending<StepWithDream> { it.date }.thenByDescending { it.step.updateAt })
        } else {
            steps.map {
                val data = it.step.getMoneyContent()
                val date = LocalDate.parse(data.createTime)
                it.data = data
                it.date = date
                it
            }.sortedByDescending { it.date }
        }

        val pair = currentMonth.toPairOfYear()

        val monthStart = pair.first.toSecondOfAtStartOfDay()
        val monthEnd = pair.second.toSecondOfEndOfDay()

        // Keys are the first day of each month, so all entries of one month share a key; groupBy
        // keeps first-seen order, which is newest first here.
        val map  = stepList.groupBy { v -> YearMonth.from(v.date).atDay(1) }
        val dayStepsMap = stepList.groupBy { v -> v.date }
        // DayMoneyTotals is reused for the month sums, keyed by the month's first day.
        val monthTotals = LinkedHashMap<LocalDate, DayMoneyTotals>()
        val dayTotals = LinkedHashMap<LocalDate, DayMoneyTotals>()
        for ((groupDate, steps) in map) {
            val dayTotal = DayMoneyTotals(groupDate, BigDecimal(0.0), BigDecimal(0.0))
            var moneyIn = BigDecimal(0.0)
            var moneyOut = BigDecimal(0.0)
            for (step in steps) {
                val content = step.data as StepMoneyContent
                // Type 0 counts as money out and type 1 as money in; any other type is left out of
                // every total.
                when (content.type) {
                    0 -> {
                        moneyOut = moneyOut.add(BigDecimal(content.value))
                        // Only the month matching currentMonth feeds the fields for the selected
                        // month, while monthTotals covers every month.
                        if (groupDate.year == currentMonth.year && groupDate.month == currentMonth.month) {
                            monthExpense = monthExpense.add(BigDecimal(content.value))
                        }
                    }
                    1 -> {
                        moneyIn = moneyIn.add(BigDecimal(content.value))
                        if (groupDate.year == currentMonth.year && groupDate.month == currentMonth.month) {
                            monthIncome = monthIncome.add(BigDecimal(content.value))
                        }
                    }
                }
            }
            dayTotal.moneyIn = moneyIn
            dayTotal.moneyOut = moneyOut
            monthTotals[groupDate] = dayTotal
        }
        // The same sums, per calendar date and without the currentMonth filter.
        for ((groupDate, steps) in dayStepsMap) {
            val dayTotal = DayMoneyTotals(groupDate, BigDecimal(0.0), BigDecimal(0.0))
            var moneyIn = BigDecimal(0.0)
            var moneyOut = BigDecimal(0.0)
            for (step in steps) {
                val content = step.data as StepMoneyContent
                when (content.type) {
                    0 -> moneyOut = moneyOut.add(BigDecimal(content.value))
                    1 -> moneyIn = moneyIn.add(BigDecimal(content.value))
                }
            }
            dayTotal.moneyIn = moneyIn
            dayTotal.moneyOut = moneyOut
            dayTotals[groupDate] = dayTotal
        }

        val months = HashSet<LocalDate>()
        val days = HashSet<LocalDate>()
        val list = arrayListOf<CartonItem>()

        // stepList is sorted newest first, so each month and each date forms one run, and its
        // header lands just before the run's first entry.
        for (step in stepList) {
            val data = step.data as StepMoneyContent
            val createTime = LocalDate.parse(data.createTime)
            val groupDate = YearMonth.from(createTime).atDay(1)
            val isTheMonthFirstItem = !months.contains(groupDate)
            // True when this date has already been seen, so the day header below is added only
            // before a date's first entry.
            val isTheDayFirstItem = days.contains(createTime)
            months.add(groupDate)
            days.add(createTime)

            if (isTheMonthFirstItem) {
                val type = 100
                // Never null here, because monthTotals was built from the same stepList with the
                // same key.
                val monthTotal = monthTotals[groupDate]!!
                list.add(CartonItem(monthTotal, step, data, isTheMonthFirstItem, type, createTime))
            }

            // Group by day when date changes
            if (!isTheDayFirstItem) {
                val type = 101
                val dayTotal = dayTotals[createTime]!!
                list.add(CartonItem(dayTotal, step, data, isTheMonthFirstItem, type, createTime))
            }

            // Type 102 is the entry row itself, which also carries its date's totals.
            list.add(CartonItem(dayTotals[createTime]!!, step, data, isTheMonthFirstItem, 102, createTime))
        }

        items.clear()
        items.addAll(list)
    }

    /**
     * Goes through the RecyclerView's current adapter rather than moneyAdapter, and so needs the
     * view to exist.
     */
    override fun notifyStepDataSetChanged() {
        val adapter = this.recyclerView.value.adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * The reload used by the entry-change events: inside launch it clears the rows, re-reads the
     * dream, rebuilds, then updates the header and adapter.
     */
    fun reloadMoney() {
        launch {
            val dreamId = getDreamId()

            items.clear()
            dream = NianStore.getInstance().queryDreamById(dreamId)
            buildMoneyList()

            updateHeader(this@CartonFragment)
            moneyAdapter?.setItems(items)
            moneyAdapter?.notifyDataSetChanged()
        }
    }

    fun getRecyclerView() = recyclerView.value

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepMoneyStepNewEvent) {
        reloadMoney()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // Only a real change of year or month triggers a rebuild, and the new value is pinned to
        // the first day of that month.
        if (currentMonth.year != event.year || currentMonth.monthValue != event.month) {
            currentMonth = LocalDate.of(event.year, event.month, 1)
            reloadMoney()
        }
    }

    /**
     * Passes the entry's money type and step id, so the editor opens on that entry.
     */
    fun openStepEditor(item: CartonItem) {
        activity?.toNewMoneyStep(
            getDreamId(),
            item.content.type,
            item.stepWithDream.step.id.toLong(),
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyMenuEvent(event: MoneyItemBottomMenuEvent) {
        // A negative position is ignored; any other position indexes items directly, header rows
        // included.
        if (event.position < 0) {
            return
        }
        val item = items[event.position]
        // Code 1 opens the editor for the row. Code 2 asks for confirmation, and the action behind
        // DialogOptionListener with code 3 runs only on the positive button.
        when (event.type) {
            1 -> openStepEditor(item)
            2 -> {
                val builder = AlertDialogBuilder(requireActivity(), R.style.AlertDialogCustom)
                builder.setTitle("删除")
                builder.setMessage("删除是永久性操作，无法撤销!")
                builder.setPositiveButton("删除", DialogOptionListener(this@CartonFragment, item, 3))
                builder.setNegativeButton("取消", null)
                CommonHelpers.showColorButtonsDialog(builder)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Only the value 161 triggers a reload; any other value is ignored here.
        if (event.value == 161) {
            this.reloadMoney()
        }
    }

    // ===================================================================
    // 导航栏点击
    // ===================================================================

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The shortcut intent clears the task, so home opens the main activity and
                // finishes this one instead of going back.
                if ("launcher" == getSource()) {
                    requireActivity().toMainA()
                    requireActivity().finish()
                } else {
                    requireActivity().onBackPressed()
                }
            }

            R.id.action_dream_merge -> {
                val dream = dream
                if (dream != null) {
                    // items is non-empty exactly when the book has at least one entry, since
                    // headers are only added along with entries.
                    if (items.size > 0) {
                        requireActivity().toDreamMergePart(dream.name, dream.id.toLong(), dream.tags)
                    } else {
                        AppLogHelper.showToast(0, "添加一些账目吧")
                    }
                }
            }
            R.id.action_search_all -> {
                requireActivity().toSearch(getDreamId(), "", dream?.tags ?: "")
            }

            R.id.action_dream_done_confirm -> {
                requireActivity().toToolCenter("moneyBook", getDreamId())
            }
            // Flips the sort mode, rebuilds the rows and returns the list to the top.
            R.id.action_group -> {
                grouped = !grouped
                reloadMoney()
                getRecyclerView().scrollToPosition(0)
            }
            R.id.action_dream_export -> {
                val dream = this.dream
                if (dream != null) {
                    // Export runs inside launch, and only once a dream has been loaded.
                    launch { ExportDreamCoroutine(dream).export() }
                }
            }
            R.id.action_dream_edit -> {
                if (dream != null) {
                    requireActivity().toNewMoneyDream(dream!!.id)
                }
            }
            R.id.action_dream_delete -> {
                // With no loaded dream, this falls through to the default handling and shows no
                // dialog.
                val currentDream = dream ?: return super.onOptionsItemSelected(item)
                val builder = AlertDialogBuilder(requireActivity(), R.style.AlertDialogCustom)
                builder.setCancelable(true)
                builder.setMessage(dreamDeleteMessage(currentDream))
                builder.setPositiveButton("删除", DialogClickHandler(1, this))
                builder.setNegativeButton("取消", null)
                builder.create().colorButtons().show()
            }
            R.id.action_dream_archive -> {
                (requireActivity() as DreamArchiveBase).showArchiveConfirm(requireActivity(), dream!!.lock, dream!!)
            }
            // Needs a loaded dream with a non-blank cover image. Glide loads the cover as a
            // bitmap, and the callback completes the shortcut.
            R.id.action_shortcut -> {
                val i_ = requireActivity() as BaseNianActivity
                val id = getDreamId()
                val image = dream!!.image
                val dream_name = dream!!.name

                if (image.isBlank()) {
                    AppLogHelper.showToast(0, "抱歉，无记本封面无法添加")
                } else {
                    // From API 26 the ShortcutManager path is used. Its intent carries dreamId and
                    // come4 = launcher, which dream_id and source read when the shortcut reopens
                    // this screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val shortcutManager = i_.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.setClass(requireActivity(), DreamStepsOfMoneyA::class.java)
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.putExtra("dreamId", id)
                        intent.putExtra("come4", "launcher")
                        intent.putExtra("dreamName", dream_name)
                        // NEW_TASK together with CLEAR_TASK starts the book in a fresh task, which
                        // is why home handles the launcher source separately.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                        Glide.with(i_.applicationContext).asBitmap().load(image)
                            .into(ShortcutBitmapCallback(i_, id, dream_name, intent, shortcutManager))
                    } else {
                        // Below API 26 the launcher broadcast intent is built instead, with
                        // duplicates allowed.
                        val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                        shortcutIntent.putExtra("duplicate", true)
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dream_name)

                        Glide.with(i_.applicationContext).asBitmap().load(image)
                            .into(ShortcutResultCallback(shortcutIntent, i_, id, dream_name, requireActivity(), 2))
                    }
                }
            }
            R.id.action_image_manage -> {
                if (activity != null) {
                    activity!!.toAppStorageImage(getDreamId())
                }
            }
        }
        // Every branch falls through to here, so the menu always receives the default handler's
        // result.
        return super.onOptionsItemSelected(item)
    }

    // ===================================================================
    // 新增/编辑页返回结果
    // ===================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        // A book edit can change the dream itself, so this reloads both it and its rows through
        // the guarded loadData.
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: NewStepEvent) {
        reloadMoney()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: MoneyTagNewEvent) {
        reloadMoney()
    }

    /**
     * Shares the attached check in loadData with the book edit event.
     */
    override fun onRefreshDataAndView() {
        loadData()
    }
}
