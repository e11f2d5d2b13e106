/*
 * Shows, for one day, the steps recorded under money, habit and clock dreams in up to five titled
 * lists, which are set up from the global config's recentDreamsConfig entries. On view creation
 * and on each pull to refresh, initData reads the global config on the IO dispatcher, then runs
 * three queries, one per type. Each query walks every dream of its type and every step of that
 * dream, keeping the steps whose date equals the requested day. The results are copied into the
 * fragment's lists, the titles fill five TextViews, and each RecyclerView gets an adapter chosen
 * by its entry's type.
 */
package nian.so.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.clock.StepClockShow
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.dfHH_MM_SS
import nian.so.helper.getDayStartDiff
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.timeToStopwatch
import nian.so.helper.toToolCenter
import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepWithDream
import nian.so.money.StepMoneyHead
import nian.so.money.StepMoneyShow
import nian.so.money.getClockContent
import nian.so.money.getMoneyContent
import nian.so.view.BaseDefaultFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

import sa.nian.so.R
import so.nian.android.R as IdR


class RecentFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Subtracted from each habit step's createTime before that time is turned into a date; it is 0
     * until onViewCreated sets it, and the habit query reads it on the IO dispatcher.
     */
    private var dayDiff = 0L
    /**
     * Entries from recentDreamsConfig; position i supplies the i-th title and picks the adapter
     * for the i-th RecyclerView.
     */
    private val titles = mutableListOf<RecentDreamShow>()
    /**
     * These three lists are what the adapters are built from; initData clears and refills them on
     * each load.
     */
    private val clockSteps = mutableListOf<StepClockShow>()
    private val moneySteps = mutableListOf<StepMoneyShow>()
    private val habitSteps = mutableListOf<StepHabitShow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole lifetime, not just the life of its view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecentDreamOrderEvent) {

    }

    override fun onResume() {
        super.onResume()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recent, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initData runs, since the habit query subtracts it from step times.
        dayDiff = requireContext().getDayStartDiff()

        view.findViewById<SwipeRefreshLayout>(IdR.id.swipeRefresh).apply {
            setOnRefreshListener(this@RecentFragment)
            setColorSchemeResources(R.color.accent)
            setProgressBackgroundColorSchemeResource(R.color.background)
        }

        view.findViewById<MaterialButton>(IdR.id.recentSetting).setOnClickListener {
            activity?.toToolCenter("recent")
        }

        initCalendar()
        initData()
    }


    private fun initCalendar(date: LocalDate = LocalDate.now()) {

    }

    /**
     * The default date is read at call time, so each call loads whatever day it is at that moment.
     */
    private fun initData(date: LocalDate = LocalDate.now()) {
        launch {
            val config = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig()
            }
            // 确定要显示的日期后加载数据
            val clock = queryClockDreamSteps(date).await()
            // Each query is started only after the previous one's await returns, so the three run
            // one after another on the IO dispatcher rather than together.
            val money = queryMoneyDreamSteps(date).await()
            val habit = queryHabitDreamSteps(date).await()
            // A load reads into lists of its own off the main thread. The lists that the views and
            // adapters read are refilled only here, on the main thread, so a pull to refresh during
            // a load changes none of them under the other load or under a layout.
            titles.clear()
            // The title loop below indexes this list at positions 0 to 4, so the config must hold
            // at least five entries; the RecyclerView loop takes at most five and also works with
            // fewer.
            titles.addAll(config.recentDreamsConfig)
            clockSteps.clear()
            clockSteps.addAll(clock)
            moneySteps.clear()
            moneySteps.addAll(money)
            habitSteps.clear()
            habitSteps.addAll(habit)
            // 设置标题
            listOf<TextView>(
                requireView().findViewById(IdR.id.tv1),
                requireView().findViewById(IdR.id.tv2),
                requireView().findViewById(IdR.id.tv3),
                requireView().findViewById(IdR.id.tv4),
                requireView().findViewById(IdR.id.tv5)
            ).forEachIndexed { index, view ->
                view.text = titles[index].getShowName()
            }

            val rvs = listOf<RecyclerView>(
                requireView().findViewById(IdR.id.rv1),
                requireView().findViewById(IdR.id.rv2),
                requireView().findViewById(IdR.id.rv3),
                requireView().findViewById(IdR.id.rv4),
                requireView().findViewById(IdR.id.rv5),
            )
            // Each pass replaces both the layout manager and the adapter, so a refresh rebuilds
            // every list. A type other than 2, 3 or 4 leaves that RecyclerView's earlier adapter,
            // if any, in place.
            titles.take(rvs.size).forEachIndexed { index, show ->
                rvs[index].layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // 2: money, 3: habit, 4: clock
                when (show.type) {
                    2 -> {
                        rvs[index].adapter = RecentMoneyAdapter(moneySteps)
                        rvs[index].adapter?.notifyDataSetChanged()
                    }
                    3 -> {
                        rvs[index].adapter = RecentHabitAdapter(habitSteps)
                        rvs[index].adapter?.notifyDataSetChanged()
                    }
                    4 -> {
                        rvs[index].adapter = RecentClockAdapter(clockSteps)
                        rvs[index].adapter?.notifyDataSetChanged()
                    }
                }
            }
            // Clears the spinner both after a pull to refresh and after the first load from
            // onViewCreated, where it is already off.
            requireView().findViewById<SwipeRefreshLayout>(IdR.id.swipeRefresh).isRefreshing = false
        }
    }

    /**
     * The content of each step is parsed from JSON as StepHabitContent, and createTime minus
     * dayDiff is turned into a date; the step is kept when that date equals the requested one.
     */
    private fun queryHabitDreamSteps(date: LocalDate) : Deferred<List<StepHabitShow>> = async(Dispatchers.IO) {
        val found = mutableListOf<StepHabitShow>()
        val dreams = NianStore.getInstance().queryAllDreamByType("habit")
        // With no dreams of this type, the list comes back empty.
        if (dreams.isEmpty()) return@async found
        dreams.forEach { dream ->
            val steps = NianStore.getInstance().queryStepWithDream(dream.id)
            // A dream with no steps is skipped, and the loop goes on to the next dream.
            if (steps.isEmpty()) return@forEach
            steps.forEach { t ->
                val content = GsonHelper.getInstance().fromJson<StepHabitContent>(
                    t.step.content,
                    object : TypeToken<StepHabitContent>() {}.type
                )
                // With dayDiff 0, the step's own createTime decides its day; a positive dayDiff
                // makes times just after a day's start count toward the previous day.
                val localDate = (content.createTime.toLong() - dayDiff).timeToLocalDateOrNow()
                if (localDate == date) {
                    found.add(
                        StepHabitShow(
                            localDate,
                            t,
                            content
                        )
                    )
                }
            }
        }
        found
    }


    /**
     * Here createTime is text parsed with LocalDate.parse, which expects the ISO yyyy-MM-dd form
     * and throws DateTimeParseException for anything else, failing the whole load.
     */
    private fun queryMoneyDreamSteps(date: LocalDate) : Deferred<List<StepMoneyShow>> = async(Dispatchers.IO) {
        val found = mutableListOf<StepMoneyShow>()
        val dreams = NianStore.getInstance().queryAllDreamByType("money")
        if (dreams.isEmpty()) return@async found
        dreams.forEach { dream ->
            val steps = NianStore.getInstance().queryStepWithDream(dream.id)
            // One header per dream, shared by every step kept from that dream, carrying the
            // requested date and BigDecimal.ONE for both amounts.
            val day = StepMoneyHead(date, BigDecimal.ONE, BigDecimal.ONE)
            if (steps.isEmpty()) return@forEach
            steps.forEach { t ->
                val content = t.step.getMoneyContent()
                if (LocalDate.parse(content.createTime) == date) {
                    found.add(
                        StepMoneyShow(day, t, content, false, false)
                    )
                }
            }
        }
        found
    }

    /**
     * Here createTime is divided by 1000 before timeToLocalDateOrNow(0), and no dayDiff is
     * applied, unlike the habit steps.
     */
    private fun queryClockDreamSteps(date: LocalDate) : Deferred<List<StepClockShow>> = async(Dispatchers.IO) {
        val found = mutableListOf<StepClockShow>()
        val dreams = NianStore.getInstance().queryAllDreamByType("clock")
        if (dreams.isEmpty()) return@async found
        dreams.forEach { dream ->
            val steps = NianStore.getInstance().queryStepWithDream(dream.id)
            if (steps.isEmpty()) return@forEach
            steps.forEach { t ->
                val ct = t.step.content.getClockContent() ?: return@forEach
                val localDate = (ct.createTime / 1000).timeToLocalDateOrNow(0)
                if (localDate == date) {
                    // The content is read a second time here. The shown start is createTime and
                    // the shown end is createTime plus diff, both formatted with dfHH_MM_SS, and
                    // diff also supplies the stopwatch text.
                    val content = t.step.content.getClockContent() ?: return@forEach
                    found.add(
                        StepClockShow(
                            t,
                            content.info,
                            dfHH_MM_SS.format(content.createTime.timeToLocalDateTime()),
                            dfHH_MM_SS.format((content.createTime + content.diff).timeToLocalDateTime()),
                            content.diff,
                            (content.createTime / 1000).timeToLocalDateOrNow(0),
                            false,
                            0L,
                            content.state,
                            content.diff.timeToStopwatch()
                        )
                    )
                }
            }
        }
        found
    }

    /**
     * Always reloads today, whatever date was shown before.
     */
    override fun onRefresh() {
        initData()
    }

}
