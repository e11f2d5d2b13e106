/*
 * Shows one notebook's money entries for the month or year that holds currentDay, with spending
 * and income totals, and keeps them current through EventBus. createInit loads everything off the
 * main thread and attaches the list. Later changes go through refreshData, which reruns initData
 * on the IO dispatcher and then redraws the header and the list. initData picks calListByMonth or
 * calListByYear from dreamMenu.moneyBy. Both filter the sorted steps by date, add type 0 to
 * totalValueOut and type 1 to totalValueIn, and rebuild data with header rows per day or per
 * month.
 */
package nian.so.money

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
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.habit.getDreamMenu
import nian.so.helper.AnimationItem
import nian.so.helper.HideDreamEvent
import nian.so.helper.ImageHelper
import nian.so.helper.NewDreamEvent
import nian.so.helper.NewStepEvent
import nian.so.helper.StepWithDream
import nian.so.helper.YearMonthSelectedEvent
import nian.so.helper.loadImage
import nian.so.helper.runLayoutAnimation
import nian.so.helper.showBy
import nian.so.helper.toDreamMergePart
import nian.so.helper.toImageSingle
import nian.so.helper.toMainA
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toPairOfMonth
import nian.so.helper.toPairOfYear
import nian.so.helper.toSearch
import nian.so.helper.toSecondOfAtStartOfDay
import nian.so.helper.toSecondOfEndOfDay
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.deleteMoneyStep
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream
import nian.so.model.queryDreamById
import nian.so.model.queryMoneySteps
import nian.so.helper.colorButtons
import nian.so.view.BaseDefaultActivity
import nian.so.view.BaseFragment
import nian.so.view.YearMonthDialog
import nian.so.view.component.WrapContentLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.format.TextStyle
import sa.nian.so.R

/**
 * Implements OnRefreshListener so that a pull-to-refresh reruns createInit, which reloads the
 * notebook as well as its entries.
 */
class DreamStepsOfMoneyFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {


    /**
     * Delegates to onRefresh, so this path also reloads the notebook and not only the list.
     */
    override fun onRefreshDataAndView() {
        onRefresh()
    }


    companion object {
        /**
         * come4 is "launcher" when the screen is opened from a home-screen shortcut;
         * onOptionsItemSelected checks it when handling the Up button.
         */
        fun instance(dreamId: Long, come4: String): DreamStepsOfMoneyFragment {
            val fragment = DreamStepsOfMoneyFragment()
            val bundle = Bundle()
            bundle.putLong("dreamId", dreamId)
            bundle.putString("come4", come4)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Attached to the RecyclerView only in createInit after a successful load; while it is null,
     * every notifyDataSetChanged call on it does nothing.
     */
    var adapter: MoneyStepRecyclerViewAdapter? = null

    /**
     * Loaded by init and null until then; the menu handlers and image clicks read it.
     */
    var dream: Dream? = null
    /**
     * Parsed from dream.sExt2 in init. Its moneyBy selects grouping by month (0 or null) or by
     * year (1).
     */
    var dreamMenu: DreamMenu? = null
    /**
     * false sorts steps by descending step id, so the highest id comes first; the order menu item
     * flips it.
     */
    private var isASC = false

    /**
     * Rows shown by the list. calListByMonth and calListByYear replace the whole content in one
     * step on the main dispatcher.
     */
    val data: MutableList<StepMoneyShow> = ArrayList()
    /**
     * Read once from the arguments; it is -1 if they are missing.
     */
    val dreamId: Long by lazy {
        arguments?.getLong("dreamId", -1L) ?: -1L
    }
    private val come4: String by lazy {
        arguments?.getString("come4") ?: ""
    }
    /**
     * Only its year and month choose the period; picking a month in the dialog resets it to day 1
     * of that month.
     */
    private var currentDay: LocalDate = LocalDate.now()
    /**
     * Played once over the rows after the first successful load in createInit.
     */
    private val mSelectedItem = AnimationItem("Fall down", R.anim.layout_animation_fall_down)

    /**
     * Opens the bottom menu with the step id and the list position. The menu answers with a
     * MoneyItemBottomMenuEvent, whose position indexes back into data.
     */
    val click: (StepMoneyShow, Int) -> Unit = { stepShow, i ->
        MoneyItemBottomMenuFragment.newInstance(stepShow.stepWithDream!!.step.id, i)
            .show(childFragmentManager, "menu")
    }
    /**
     * A long press skips the bottom menu and opens the editor directly.
     */
    val longClick: (StepMoneyShow, View) -> Unit = { stepShow, v ->
        updateItem(stepShow)
    }

    /**
     * Reset and summed on the IO dispatcher by calListByMonth and calListByYear, then read on the
     * main thread by updateDreamName, calTotalAvg and the info toasts. They cover the whole
     * filtered month or year.
     */
    private var totalValueIn: BigDecimal = BigDecimal(0.0)
    private var totalValueOut: BigDecimal = BigDecimal(0.0)

    /**
     * Each view is looked up once, on first use; requireView means none of them may be touched
     * before onViewCreated.
     */
    private val dreamCover: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamCover)
    }
    private val dreamName: TextView by lazy {
        requireView().findViewById<TextView>(R.id.dreamName)
    }
    private val dreamImage: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamimage)
    }
    private val monthOutValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.monthOutValue)
    }
    private val monthInValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.monthInValue)
    }
    private val diffValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.diffValue)
    }
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }
    private val outBtn: View by lazy {
        requireView().findViewById<View>(R.id.left)
    }
    private val inBtn: View by lazy {
        requireView().findViewById<View>(R.id.right)
    }
    private val currentMonth: TextView by lazy {
        requireView().findViewById<TextView>(R.id.currentMonth)
    }
    private val currentYear: TextView by lazy {
        requireView().findViewById<TextView>(R.id.currentYear)
    }
    private val emptyMsg: View by lazy {
        requireView().findViewById<View>(R.id.emptyMsg)
    }

    override fun notifyStepDataSetChanged() {
        //全部更新了
        recyclerView.adapter?.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dreamsteps_money, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initAppbar(view, "")
        // The layout manager has to be set before createInit attaches the adapter.
        setupRecyclerView()

        // Type 0 opens a new spending entry and type 1 a new income entry, the same codes that
        // calListByMonth and calListByYear add to the out and in totals.
        outBtn.setOnClickListener {
            activity?.apply {
                toNewMoneyStep(dreamId, 0)
            }
        }

        inBtn.setOnClickListener {
            activity?.apply {
                toNewMoneyStep(dreamId, 1)
            }
        }

        dreamImage.setOnClickListener {
            activity?.apply {
                toImageSingle(dream?.image)
            }
        }
        dreamCover.setOnClickListener {
            activity?.apply {
                toImageSingle(dream?.background)
            }
        }

        // Seeds the dialog with the current month as a YearMonth string. The choice comes back as
        // a YearMonthSelectedEvent.
        view.findViewById<View>(R.id.monthLayout).setOnClickListener {
            YearMonthDialog.instance(
                requireActivity(),
                YearMonth.of(currentDay.year, currentDay.monthValue).toString()
            )
        }


        view.findViewById<View>(R.id.outLayout).setOnClickListener {
            showOutInfo()
        }


        view.findViewById<View>(R.id.inLayout).setOnClickListener {
            showInInfo()
        }

        // Runs last, so that every listener is already set when the first load finishes.
        createInit()

    }

    override fun onResume() {
        super.onResume()
    }

    private fun showOutInfo() {
        // Uses only the spending average. The difference here is out minus in; for example, 120
        // out and 50 in gives 70.
        val (avgDayOut, _) = calTotalAvg()
        App.toast(
            "日均:${(avgDayOut.showBy())} ," +
                    "支出-收入=${totalValueOut.subtract(totalValueIn).showBy()}"
        )
    }

    private fun showInInfo() {
        // Mirror of showOutInfo: the income average, and in minus out, so 50 in and 120 out gives
        // -70.
        val (_, avgDayIn) = calTotalAvg()
        App.toast(
            "日均:${(avgDayIn.showBy())} ," +
                    "收入-支出=${totalValueIn.subtract(totalValueOut).showBy()}"
        )
    }

    private fun showTopValue() {
        // Called on every header redraw, so the chart fragment in chartLayout is replaced each
        // time the data changes. commitAllowingStateLoss lets the replacement run even after the
        // fragment's state has been saved.
        launch {
            val listIn = LinkedHashMap<String, Float>()
            val listOut = LinkedHashMap<String, Float>()
            withContext(Dispatchers.IO) {
                fillTopValueSets(listOut, listIn)
            }
            val transaction =
                childFragmentManager.beginTransaction()
            transaction.replace(R.id.chartLayout, DreamMoneyTopChartFragment())
            transaction.commitAllowingStateLoss()
        }
    }


    private fun createInit() {
        launch {
            // initOk runs on the IO dispatcher. A false result shows a toast and closes the screen
            // instead of binding the list.
            val ok = withContext(Dispatchers.IO) {
                initOk()
            }
            if (ok) {
                // The adapter is attached only here, after the first load, so the layout animation
                // plays over filled rows.
                recyclerView.adapter = adapter
                adapter?.notifyDataSetChanged()
                recyclerView.runLayoutAnimation(mSelectedItem)
                dreamImage.loadImage(dream?.image)
                dreamCover.loadImage(dream?.background, option = ImageHelper.optionOfRoundCorner12)
                updateDreamName()
                emptyView()
            } else {
                App.toast("记本已删除")
                requireActivity().onBackPressed()
            }
        }

    }

    private fun emptyView() {
        // The empty message depends only on data, so it reflects the last finished load.
        if (data.isNullOrEmpty()) {
            emptyMsg.visibility = View.VISIBLE
        } else {
            emptyMsg.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyMenuEvent(event: MoneyItemBottomMenuEvent) {
        // A negative position from the menu is ignored. Type 1 edits the row, type 2 asks to
        // delete it, and any other type does nothing.
        if (event.position < 0) {
            return
        }
        val show = data[event.position]
        when (event.type) {
            1 -> updateItem(show)
            2 -> deleteItem(show)
        }
    }

    private fun updateItem(item: StepMoneyShow) {
        activity?.let {
            // Passes the entry's type code (0 or 1, as with the add buttons) and its step id, so
            // the editor opens on this entry.
            it.toNewMoneyStep(dreamId, item.moneyContent!!.type, item.stepWithDream!!.step.id)
        }
    }

    private fun deleteItem(item: StepMoneyShow) {
        // After the store deletion, refreshData reloads from the store instead of removing the row
        // locally, so section headers and totals are recomputed.
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
            .setTitle("删除")
            .setMessage("删除是永久性操作，无法撤销!")
            .setPositiveButton("删除") { _, _ ->
                launch {
                    withContext(Dispatchers.IO) {
                        NianStore.getInstance().deleteMoneyStep(item.stepWithDream!!.step.id)
                    }
                    refreshData()
                    App.toast("删除成功")
                }
            }
            .setNegativeButton("取消", null)
            .create()
            .colorButtons()
            .show()
    }

    /**
     * Writes every header text from the current totals, then ends by updating the empty message
     * and rebuilding the chart.
     */
    private fun updateDreamName() {
        dreamName.text = dream?.name ?: ""

        monthOutValue.text = totalValueOut.showBy().toString()
        monthInValue.text = totalValueIn.showBy().toString()
        // The shown difference is in minus out, the same sign as showInInfo.
        diffValue.text = (totalValueIn - totalValueOut).showBy().toString()

        // The month label is the short English name in every device language, because Locale.US is
        // fixed here.
        currentMonth.text = currentDay.month.getDisplayName(TextStyle.SHORT, Locale.US).toString()
        currentYear.text = currentDay.year.toString()

        emptyView()
        showTopValue()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepMoneyStepNewEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // Picking the month already shown does nothing; any other pick moves currentDay to day 1
        // of the chosen month.
        if (currentDay.year == event.year && currentDay.monthValue == event.month) {
            return
        }
        currentDay = LocalDate.of(event.year, event.month, 1)
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: NewStepEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: MoneyTagNewEvent) {
        refreshData()
    }

    internal fun refreshData() {
        // initData runs on the IO dispatcher and hands the rows to data on the main thread. The view
        // updates run after it returns, on the coroutine's own context.
        launch {
            withContext(Dispatchers.IO) {
                initData()
            }
            notifyDateUpdate()
        }
    }

    private fun notifyDateUpdate() {
        updateDreamName()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sorts by step id, not by createTime. Dates only matter in the later filtering and grouping,
     * so row order follows ids.
     */
    private fun getOriginStep(): List<StepWithDream> {
        val realm = NianStore.getInstance()
        val stepList = realm.queryMoneySteps(dreamId)

        return if (isASC) {
            stepList.sortedBy { it.step.id }
        } else {
            stepList.sortedByDescending { it.step.id }
        }
    }

    internal suspend fun initData() {
        // A null dreamMenu or moneyBy counts as month mode. Values other than 0 and 1 leave data
        // and the totals unchanged.
        when (dreamMenu?.moneyBy ?: 0) {
            0 -> {
                calListByMonth()
            }
            1 -> calListByYear()
        }
    }

    private suspend fun calListByMonth() {
        // The totals are reset first because the loop below only adds to them.
        totalValueOut = BigDecimal(0.0)
        totalValueIn = BigDecimal(0.0)
        val currentMonthStart = currentDay.toPairOfMonth()
        val originStep = getOriginStep()
        // start is the first second of the pair's first date and end is the last second of its
        // second date, both from the helper extensions.
        val start = currentMonthStart.first.toSecondOfAtStartOfDay()
        val end = currentMonthStart.second.toSecondOfEndOfDay()
        // Each entry's createTime is parsed with LocalDate.parse, which needs an ISO date such as
        // yyyy-MM-dd and throws otherwise. The entry is kept when the start of that day, in the
        // system zone, lies between start and end, both ends included.
        val filterStep =
            originStep.filter { start <= LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(
                    ZoneId.systemDefault()).toEpochSecond() && LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(
                    ZoneId.systemDefault()).toEpochSecond() <= end }

        // groupBy keeps keys in first-seen order. Each key is a calendar day, and its
        // StepMoneyHead gets that day's spending and income sums.
        val groupBy = filterStep
            .groupBy { LocalDate.parse(getMoneyContent(it.step).createTime) }
        val headMap = mutableMapOf<LocalDate, StepMoneyHead>()
        for ((i, m) in groupBy) {
            val day = i
            val head = StepMoneyHead(day, BigDecimal(0.0), BigDecimal(0.0))
            var sumIn: BigDecimal = BigDecimal(0.0)
            var sumOut: BigDecimal = BigDecimal(0.0)
            m.forEach {
                val moneyContent = getMoneyContent(it.step)
                // Only type 0 counts as spending and type 1 as income; entries of any other type
                // reach neither the day sums nor the totals.
                if (moneyContent.type == 0) {
                    sumOut += BigDecimal(moneyContent.value)
                    totalValueOut += BigDecimal(moneyContent.value)
                } else if (moneyContent.type == 1) {
                    sumIn += BigDecimal(moneyContent.value)
                    totalValueIn += BigDecimal(moneyContent.value)
                }
            }
            head.mOut = sumOut
            head.mIn = sumIn

            headMap[day] = head
        }

        // Example: dates day 5, day 5, day 3 in id order give rows head(5), plain(5) and head(3).
        // When the day 3 row is added, the previous day 5 row gets isEnd = true.
        val list = mutableListOf<StepMoneyShow>()
        var lastDate: LocalDate? = null
        filterStep.forEach { step ->
            val moneyContent = getMoneyContent(step.step)
            val from = LocalDate.parse(moneyContent.createTime)

            // The first entry of each day starts a new section; the previous entry closes the last one
            val head = if (lastDate == null || lastDate != from) {
                true
            } else {
                false
            }

            if (head) {
                list.lastOrNull()?.isEnd = true
            }

            val stepMoneyHead = headMap[from]
            // headMap has a key for every date in filterStep, since both come from the same list,
            // so the force-unwrap finds a value.
            list.add(StepMoneyShow(stepMoneyHead!!,
                    step, moneyContent, head, false))
            lastDate = from
        }
        // data is swapped on the main dispatcher, so the adapter never sees a half-filled list.
        withContext(Dispatchers.Main) {
            data.clear()
            data.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same steps as calListByMonth over the year pair from toPairOfYear, with months in place of
     * days.
     */
    private suspend fun calListByYear() {
        totalValueOut = BigDecimal(0.0)
        totalValueIn = BigDecimal(0.0)
        val currentYearStart = currentDay.toPairOfYear()
        val originStep = getOriginStep()
        val start = currentYearStart.first.toSecondOfAtStartOfDay()
        val end = currentYearStart.second.toSecondOfEndOfDay()
        val filterStep =
            originStep.filter { start <= LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() && LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() <= end }

        val groupBy = filterStep
            .groupBy {
                // The first day of the entry's month is the group key, so all entries of one month
                // share a single StepMoneyHead.
                YearMonth.from(LocalDate.parse(getMoneyContent(it.step).createTime)).atDay(1)
            }

        val headMap = mutableMapOf<LocalDate, StepMoneyHead>()

        for ((i, m) in groupBy) {
            val it = i
            val head = StepMoneyHead(it, BigDecimal(0.0), BigDecimal(0.0))
            var sumIn: BigDecimal = BigDecimal(0.0)
            var sumOut: BigDecimal = BigDecimal(0.0)
            m.forEach {
                val moneyContent = getMoneyContent(it.step)
                if (moneyContent.type == 0) {
                    sumOut += BigDecimal(moneyContent.value)
                    totalValueOut += BigDecimal(moneyContent.value)
                } else if (moneyContent.type == 1) {
                    sumIn += BigDecimal(moneyContent.value)
                    totalValueIn += BigDecimal(moneyContent.value)
                }
            }
            head.mOut = sumOut
            head.mIn = sumIn

            headMap[it] = head
        }

        // Unlike month mode, a month is marked as a header only the first time it appears, however
        // its entries are spread by id, and no row gets isEnd set.
        val monthMap = HashSet<LocalDate>()
        val list = mutableListOf<StepMoneyShow>()
        filterStep.forEach { step ->
            val moneyContent = getMoneyContent(step.step)
            val from = YearMonth.from(LocalDate.parse(moneyContent.createTime)).atDay(1)
            val head = !monthMap.contains(from)
            monthMap.add(from)
            val stepMoneyHead = headMap[from]
            list.add(StepMoneyShow(stepMoneyHead!!,
                    step, moneyContent, head, false))
        }
        withContext(Dispatchers.Main) {
            data.clear()
            data.addAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Averages use currentDay's month. For the month that is running now, spending is divided by
     * today's day of month and income by the month's full length. Example: on the 10th of a 30-day
     * month with 300 out and 300 in, this gives 30.000 out and 10.000 in. For other months both
     * are divided by the full length. ROUND_CEILING at scale 3 turns 10/3 into 3.334.
     */
    private fun calTotalAvg(): Pair<BigDecimal, BigDecimal> {
        val nowD = LocalDate.now()
        var avgValOut: BigDecimal = BigDecimal(0.0)
        var avgValIn: BigDecimal = BigDecimal(0.0)

        val month = YearMonth.of(currentDay.year, currentDay.month)
        if (currentDay.year == nowD.year && currentDay.monthValue == nowD.monthValue) {
            val day = nowD.dayOfMonth.toBigDecimal()
            val monthDay = month.lengthOfMonth().toBigDecimal()
            avgValOut = totalValueOut.divide(day, 3, BigDecimal.ROUND_CEILING)
            avgValIn = totalValueIn.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
        } else {
            val monthDay = month.lengthOfMonth().toBigDecimal()
            avgValOut = totalValueOut.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
            avgValIn = totalValueIn.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
        }

        return Pair(avgValOut, avgValIn)
    }

    /**
     * Returns false when no notebook has this id. Otherwise it reads dreamMenu and fills data and
     * the totals before returning true.
     */
    suspend fun init(): Boolean {
        dream = NianStore.getInstance().queryDreamById(dreamId)
        dream?.let {
            dreamMenu = it.sExt2.getDreamMenu()
            initData()
            return true
        }
        return false
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Clears the shared chart data along with the fragment.
        ChartDataStore.clear()
        super.onDestroy()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dreamstep_money, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * The finish title switches between two labels by dream.finish. For a locked notebook the
     * archive item is hidden; otherwise it gets its title.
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
        super.onPrepareOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When opened from a shortcut, toMainA is called before this screen is closed.
                if ("launcher" == come4) {
                    requireActivity().toMainA()
                }
                requireActivity().onBackPressed()
            }

            R.id.menu_dreamstep_edit -> dream?.let { editDream() }

            R.id.menu_dreamstep_order -> {
                // refreshData only launches the reload, so this scroll runs before the reordered
                // rows arrive.
                isASC = !isASC
                refreshData()
                recyclerView.scrollToPosition(0)
            }

            R.id.menu_dreamstep_search -> {
                requireActivity().toSearch(dreamId)
            }

            R.id.menu_dreamstep_dream_merge_part -> {
                dream?.let {
                    // The merge screen opens only when the current period has at least one row.
                    if (data.size > 0) {
                        requireActivity().toDreamMergePart(it.name, it.id, it.tags)
                    } else {
                        App.toast("添加一些账目吧", Toast.LENGTH_SHORT)

                    }
                }
            }
            R.id.menu_dreamstep_dream_lock -> {
                (requireActivity() as BaseDefaultActivity).dreamLock(requireActivity(), dream!!.lock, dream!!)
            }
            R.id.menu_dreamstep_delete -> {

                // Confirming marks the notebook hidden in memory first; the Rx chain then saves it
                // and deletes all its steps on the io scheduler.
                AlertDialog.Builder(
                    requireActivity(),
                    R.style.NianDialogStyle
                ).setCancelable(true)
                    .setMessage("再见了，记本 #${dream!!.id}")
                    .setPositiveButton(
                        "删除"
                    ) { di, i ->
                        dream!!.hide = true
                        // The disposable is tracked by addDisposable. The error handler is empty,
                        // so on failure there is no toast and the screen stays open.
                        addDisposable(
                            Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                                NianStore.getInstance().updateDream(dream)
                                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream!!.id)
                                emitter.onNext(true)
                                emitter.onComplete()
                            }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    App.toast("记本删除成功", Toast.LENGTH_SHORT)
                                    // The toast, HideDreamEvent(0) and the closing of the screen
                                    // run on the main thread only after both store calls have
                                    // finished.
                                    EventBus.getDefault().post(HideDreamEvent(0))
                                    requireActivity().onBackPressed()
                                }, { e -> })
                        )
                    }
                    .setNegativeButton("取消", null)
                    .create().colorButtons().show()
            }

            R.id.menu_dreamstep_shortcut -> {
                addShortcut()
            }
            else -> {

            }
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }


    private fun editDream() {
        requireActivity().toNewMoneyDream(dream!!.id)
    }


    override fun onRefresh() {
        createInit()
    }


    /**
     * A notebook without a cover image gets only a toast. Otherwise the cover is loaded as a
     * bitmap and used as the shortcut icon.
     */
    private fun addShortcut() {
        (requireActivity() as BaseDefaultActivity).run {
            val dreamId = dreamId
            val image = dream!!.image
            val dreamName = dream!!.name
            if (image.isBlank()) {
                App.toast("抱歉，无记本封面无法添加")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // "shortcut" is the value of Context.SHORTCUT_SERVICE. The safe cast yields null
                // instead of throwing, and the pin request is then skipped.
                val shortcutManager = getSystemService("shortcut") as? ShortcutManager
                val intent = Intent(Intent.ACTION_MAIN)
                intent.setClass(requireActivity(), DreamStepsOfMoneyA::class.java)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.putExtra("dreamId", dreamId)
                intent.putExtra("come4", "launcher")
                intent.putExtra("dreamName", dreamName)
                // Glide loads through the application context, so the request is not tied to this
                // activity's lifecycle, and the pin request runs when the bitmap is ready.
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The shortcut id is the notebook id, so each notebook maps to one
                            // shortcut id. The intent carries come4 = "launcher" for the Up-button
                            // handling.
                            val shortcutInfo = ShortcutInfo.Builder(this@run, dreamId.toString())
                                .setShortLabel(dreamName)
                                .setIcon(Icon.createWithBitmap(resource))
                                .setIntent(intent)
                                .build()
                            shortcutManager?.requestPinShortcut(shortcutInfo, null)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                // Below Android 8.0 the launcher is asked through the INSTALL_SHORTCUT broadcast.
                // duplicate = true permits another icon for the same notebook.
                val addShortCutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                addShortCutIntent.putExtra("duplicate", true)
                addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, dreamName)
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(image)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The launcher opens this notebook directly through the pinned icon
                            val shortcutIntent = Intent(Intent.ACTION_MAIN)
                            shortcutIntent.setClassName(requireActivity(), "nian.so.money.DreamStepsOfMoneyA")
                            shortcutIntent.putExtra("dreamId", dreamId)
                            shortcutIntent.putExtra("come4", "launcher")
                            shortcutIntent.putExtra("dreamName", dreamName)
                            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource)
                            sendBroadcast(addShortCutIntent)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView.apply {
            // Vertical and not reversed; the top of the list is position 0, which the order toggle
            // scrolls to.
            layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDreamEvent(event: NewDreamEvent) {
        // A notebook change reloads through createInit, so an edited name, cover or grouping mode
        // is shown.
        onRefresh()
    }
}
