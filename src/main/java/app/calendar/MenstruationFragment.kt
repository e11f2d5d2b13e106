/*
 * Shows statistics for each cycle in a list, where each pair of consecutive start records (r == 1)
 * forms one cycle. Each cycle's length and recorded span are computed on the IO dispatcher and
 * scaled against the longest kept cycle. The loading flag is set before every loadPeriods call and
 * cleared at the end of its coroutine, so two loads do not overlap. Event-bus events with value
 * 146 or 147 start a reload; the subscription made in onCreate is dropped in onDestroy. When
 * loading ends, the tips text shows either a no-data message or the averages beside the configured
 * t1 and t2.
 */
package app.calendar

import app.carton.ui.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.menstruation.MenstruationPeriod
import nian.so.menstruation.MenstruationWithId
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import app.dream.ui3.NoOpStepListener

class MenstruationFragment : NoOpStepListener() {

    /**
     * Kind 5 yields a MenstruationRepository, which loadPeriods casts when it first reads the
     * value.
     */
    private val repository: Lazy<Any> = lazy(LazyFactory.REPOSITORY_THREE)

    /**
     * Set to true before each load and back to false when the coroutine finishes.
     */
    private var loading = false

    /**
     * Filled on the IO dispatcher inside loadPeriods and then read back for the averages.
     */
    val periods = mutableListOf<MenstruationPeriod>()

    private val periodAdapter by lazy { MultiTypeAdapter(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menstruation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(rv.context, 1)
        // The list gets a new adapter here; the notify call at the end of loadPeriods goes to
        // whatever adapter the RecyclerView holds at that time.
        rv.adapter = MultiTypeAdapter(this)
        if (!loading) {
            loading = true
            loadPeriods()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        if (event.value == 147 || event.value == 146) {
            // An event that arrives while a load is running is dropped, not queued.
            if (loading) return
            loading = true
            loadPeriods()
        }
    }

    private fun loadPeriods() {
        launch {
            val repo = repository.value as MenstruationRepository
            // Parses and sorts the steps the same way LoadRecords does, but into a local list, so
            // repo.records is left unchanged.
            val list = withContext(Dispatchers.IO) {
                val periods: MutableList<MenstruationPeriod> = mutableListOf()
                val steps = NianStore.getInstance().queryStepByType(STEP_TYPE)
                if (steps.isNotEmpty()) {
                    val recordsWithId = mutableListOf<MenstruationWithId>()
                    val baseDate = repo.baseDate

                    for (step in steps) {
                        parseMenstruationRecord(step.content)?.let { re ->
                            val date = LocalDate.parse(re.d)
                            val diff = ChronoUnit.DAYS.between(baseDate, date)
                            recordsWithId.add(MenstruationWithId(step.id.toLong(), diff, re))
                        }
                    }

                    if (recordsWithId.size > 1) {
                        recordsWithId.sortWith(compareBy { it.diff })
                    }

                    val starts = recordsWithId.filter {
                        it.item.r == 1
                    }
                    var validMax = 0
                    val ass = mutableListOf<Pair<MenstruationWithId, MenstruationWithId>>()
                    // Pairs consecutive starts: starts A, B and C give (A, B) and (B, C). Fewer
                    // than two starts give no cycles.
                    if (starts.size > 1) {
                        for (i in 0 until starts.size - 1) {
                            ass.add(Pair(starts[i], starts[i + 1]))
                        }
                    }
                    if (ass.isNotEmpty()) {
                        ass.forEachIndexed { _, ob ->
                            val id = ob.first.id
                            val start: LocalDate = LocalDate.parse(ob.first.item.d)
                            // A cycle ends on the day before the next start.
                            val end: LocalDate = LocalDate.parse(ob.second.item.d).minusDays(1)

                            val endDiff: Int =
                                ChronoUnit.DAYS.between(baseDate, end).toInt()
                            val startDiff: Int =
                                ChronoUnit.DAYS.between(baseDate, start)
                                    .toInt()

                            // The cycle's day count, both ends included. In the example above it
                            // is 28.
                            val tc: Int = ChronoUnit.DAYS.between(start, end).toInt() + 1
                            try {
                                // total runs from the cycle start to the last record inside the
                                // cycle, both ends included. With a start at offset 10, records at
                                // 10 to 14 and the next start at 38, endDiff is 37, the largest
                                // diff is 14, total is 5 and tc is 28. If both starts fall on the
                                // same day, end comes before start, the filter is empty and maxOf
                                // throws NoSuchElementException; the catch logs it and that cycle
                                // is skipped.
                                val total = recordsWithId.filter { re ->
                                    re.diff >= ob.first.diff && re.diff <= endDiff
                                }.maxOf { it.diff } - startDiff + 1
                                // Cycles of 100 days or more are left out and do not count toward
                                // validMax.
                                if (tc < 100) {
                                    periods.add(
                                        MenstruationPeriod(
                                            id,
                                            start,
                                            end,
                                            total.toInt(),
                                            tc,
                                            0F, 0F
                                        )
                                    )
                                    if (tc > validMax) {
                                        validMax = tc
                                    }

                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        // Turns both values into percentages of the longest kept cycle; for
                        // example, 28 against a maximum of 35 gives 80.
                        periods.forEach {
                            if (validMax > 0) {
                                it.p1 = it.period * 100f / validMax
                                it.p2 = it.total * 100f / validMax
                            }
                        }
                    }
                }

                periods.toList()
            }

            val c = withContext(Dispatchers.IO) {
                // Refills the shared list and loads the config on the IO dispatcher; loadConfig
                // may insert a default config step.
                this@MenstruationFragment.periods.clear()
                this@MenstruationFragment.periods.addAll(list)
                MenstruationRepository.loadConfig()
            }

            if (this@MenstruationFragment.periods.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tips).text =
                    "暂无数据展示"
            } else {
                // The averages cover only the kept cycles and are shown to one decimal place.
                val average1 =
                    this@MenstruationFragment.periods.map { it.period }.toList().average()
                val average2 =
                    this@MenstruationFragment.periods.map { it.total }.toList().average()
                requireView().findViewById<TextView>(R.id.tips).text =
                    """平均经期: ${"%.1f".format(average1)} 天 (设置值 ${c.t1})
平均周期: ${"%.1f".format(average2)} 天 (设置值 ${c.t2})""".trimIndent()
            }

            requireView().findViewById<RecyclerView>(
                R.id.rv
            ).adapter?.notifyDataSetChanged()
            // Clearing the flag lets the next 146 or 147 event start a reload.
            loading = false
        }
    }

    companion object {
        /**
         * The step type under which records are stored and queried, shared with InsertRecordStep
         * and LoadRecords.
         */
        const val STEP_TYPE = 895
    }

}
