/*
 * Base fragment for a yearly analysis list, where subclasses supply the column count, item layout,
 * titles, timestamp bucketing, covered years and how one step is added to a year map. When the
 * view is created, every per-period map gets a zero entry for each year of getYearRange(). The
 * list then gets a vertical LinearLayoutManager and a CardYearAnalyzeAdapter, and
 * RefreshStepTimeCoroutine is launched with the first and last day of each year from 2025 back to
 * 2018. The maps, timestamp bounds and scale fields are public state. findMinMax and
 * addRangeValues turn a map into range lists.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.model.Step
import org.threeten.bp.LocalDate
import app.dream.ui3.NoOpStepListener
import app.dream.ui3.RefreshStepTimeCoroutine

abstract class CardYearAnalyzeBaseFragment : NoOpStepListener() {
    lateinit var recyclerViewOfStepTime: RecyclerView
    lateinit var adapter: CardYearAnalyzeAdapter
    var scaleMin = 0f
    var scaleMax = 0f
    /**
     * Each map is keyed by year, and every year of getYearRange() holds 0L once onViewCreated has
     * run.
     */
    val morningSteps = hashMapOf<Int, Long>()
    val afternoonSteps = hashMapOf<Int, Long>()
    val eveningSteps = hashMapOf<Int, Long>()
    val nightSteps = hashMapOf<Int, Long>()
    val workdaySteps = hashMapOf<Int, Long>()
    val weekendSteps = hashMapOf<Int, Long>()
    val monthlySteps = hashMapOf<Int, Long>()
    val yearlySteps = hashMapOf<Int, Long>()
    val timeItems = arrayListOf<TimeItem>()

    /**
     * These start at opposite extremes of Long, the usual seed for a running minimum and maximum.
     */
    var minTimestamp: Long = Long.MAX_VALUE
    var maxTimestamp: Long = Long.MIN_VALUE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment's view is attached by the fragment manager,
        // and the container only supplies layout params.
        return inflater.inflate(R.layout.fragment_card_year_analyze, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerViewOfStepTime = view.findViewById(R.id.recycler_view)
        // Zeroing first gives every year in the range a key even if no step falls in it. If
        // getYearRange() returns 2018..2025, each of the eight maps gets eight keys.
        getYearRange().forEach {
            morningSteps[it] = 0L
            afternoonSteps[it] = 0L
            eveningSteps[it] = 0L
            nightSteps[it] = 0L
            workdaySteps[it] = 0L
            weekendSteps[it] = 0L
            monthlySteps[it] = 0L
            yearlySteps[it] = 0L
        }
        adapter = CardYearAnalyzeAdapter(this)
        recyclerViewOfStepTime.layoutManager =
            LinearLayoutManager(recyclerViewOfStepTime.context, LinearLayoutManager.VERTICAL, false)

        recyclerViewOfStepTime.adapter = adapter
        recyclerViewOfStepTime.adapter?.notifyDataSetChanged()

        // Each span runs from day 1 to day daysInYear, so 2024 (a leap year) ends on day 366 and
        // 2025 on day 365, both December 31.
        val from2025 = LocalDate.ofYearDay(2025, 1)
        val toEnd2025 = LocalDate.ofYearDay(2025, daysInYear(from2025))
        val from2024 = LocalDate.ofYearDay(2024, 1)
        val toEnd2024 = LocalDate.ofYearDay(2024, daysInYear(from2024))
        val from2023 = LocalDate.ofYearDay(2023, 1)
        val toEnd2023 = LocalDate.ofYearDay(2023, daysInYear(from2023))
        val from2022 = LocalDate.ofYearDay(2022, 1)
        val toEnd2022 = LocalDate.ofYearDay(2022, daysInYear(from2022))
        val from2021 = LocalDate.ofYearDay(2021, 1)
        val toEnd2021 = LocalDate.ofYearDay(2021, daysInYear(from2021))
        val from2020 = LocalDate.ofYearDay(2020, 1)
        val toEnd2020 = LocalDate.ofYearDay(2020, daysInYear(from2020))
        val from2019 = LocalDate.ofYearDay(2019, 1)
        val toEnd2019 = LocalDate.ofYearDay(2019, daysInYear(from2019))
        val from2018 = LocalDate.ofYearDay(2018, 1)
        val toEnd2018 = LocalDate.ofYearDay(2018, daysInYear(from2018))

        // The sixteen dates go in start/end pairs, newest year first, and they do not depend on
        // getYearRange().
        launch {
            RefreshStepTimeCoroutine(
                this@CardYearAnalyzeBaseFragment,
                from2025,
                toEnd2025,
                from2024,
                toEnd2024,
                from2023,
                toEnd2023,
                from2022,
                toEnd2022,
                from2021,
                toEnd2021,
                from2020,
                toEnd2020,
                from2019,
                toEnd2019,
                from2018,
                toEnd2018
            )
        }
    }

    abstract fun getColumnCount(): Int

    abstract fun getItemLayoutId(): Int

    abstract fun getTitle2(index: Int): String

    /**
     * The timestamp is nullable, so implementations must accept null as well as place a value
     * relative to rangeStart.
     */
    abstract fun getBucketIndex(timestamp: Long?, rangeStart: Long): Int

    /**
     * Decides which year keys onViewCreated seeds in every map.
     */
    abstract fun getYearRange(): IntRange

    /**
     * 时间项数据类
     *
     * @property title 时间项的标题/显示文本
     */
    data class TimeItem(
        val title: String
    )

    /**
     * Makes one pass over the values and ignores keys, so {2024=3, 2025=7} gives (3, 7). An empty
     * map gives (Long.MAX_VALUE, Long.MIN_VALUE), so min is greater than max.
     */
    fun findMinMax(map: HashMap<Int, Long>): Pair<Long, Long> {
        var min = Long.MAX_VALUE
        var max = Long.MIN_VALUE
        map.forEach {
            if (it.value > max) {
                max = it.value
            }
            if (it.value < min) {
                min = it.value
            }
        }

        return Pair(min, max)
    }

    /**
     * The pair's first value goes to the top list and its second to the bottom list. A findMinMax
     * result of (3, 7) appends 3 to valuesForRangeTop and 7 to valuesForRangeBottom.
     */
    fun addRangeValues(
        d: Pair<Long, Long>,
        valuesForRangeTop: ArrayList<Long>,
        valuesForRangeBottom: ArrayList<Long>,
    ) {
        valuesForRangeTop.add(d.first)
        valuesForRangeBottom.add(d.second)
    }

    abstract fun accumulateStep(
        yearSteps: HashMap<Int, Long>,
        step: Step
    )

    companion object {
        // Uses only the date's year, so any 2024 date gives 366 and any 2023 date gives 365.
        fun daysInYear(year: LocalDate): Int {
            return if (year.isLeapYear) 366 else 365
        }
    }
}
