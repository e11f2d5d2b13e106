/*
 * Computes mood statistics for one calendar year and shows them in five RecyclerViews whose
 * adapters receive this fragment and read its public collections. loadStats queries every step of
 * type 722 on the IO dispatcher, rebuilds all buckets on the main thread, then notifies each
 * adapter. Bucket keys are offsets from startDay and startMonth, so refreshTitle must run after
 * year changes and before loadStats, the order onViewCreated uses.
 */
package app.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class MoodStatsFragment : NoOpStepListener() {

    var year: Year = Year.now()
    var startDay: LocalDate = year.atDay(1)
    var startMonth: YearMonth = year.atMonth(1)
    val monthCount = 12
    val spanCount = 1
    /**
     * One entry per step in the selected year, in ascending createAt order.
     */
    val dayEntries = ArrayList<ColorRecordItem>()

    /**
     * Key: days since startDay. Value: the colors of that day's moods in time order, grown by one
     * slot per step.
     */
    val dayBuckets = HashMap<Long, IntArray>()
    /**
     * Key: months since startMonth. Value: five counters indexed by mood.m, so mood.m must lie in
     * 0..4 here and in clockValues.
     */
    val monthBuckets = HashMap<Long, IntArray>()
    /**
     * Only days of year pass the filter, and the whole years from its January to such a day are 0,
     * so this map holds at most key 0.
     */
    val yearBuckets = HashMap<Long, IntArray>()
    /**
     * Keyed by tag word, with counters laid out like monthBuckets plus one extra slot.
     */
    val tagBuckets = HashMap<String, IntArray>()
    val calendarItems = ArrayList<String>()

    /**
     * Set inside the coroutine and cleared after the adapters are notified; while true, loadStats
     * returns at once.
     */
    var isLoading = false

    /**
     * Integer division truncates: count 1 of totalCount 3 shows "1 (33%)", and totalCount 0 shows
     * 0% instead of dividing by zero.
     */
    fun bindRateText(view: TextView, count: Int, totalCount: Int, color: Int) {
        val ratio = if (totalCount > 0) {
            (count * 100 / totalCount)
        } else {
            0
        }
        view.text = "$count ($ratio%)"
        view.setTextColor(color)
    }

    /**
     * The day and month indices in loadStats are measured from these starts, so they must be reset
     * whenever year changes. The toolbar and the year slot name the year shown.
     */
    fun refreshTitle() {
        startDay = year.atDay(1)
        startMonth = year.atMonth(1)
        initAppbar(requireView(), "心情集-统计(${year.value})")
        requireView().findViewById<TextView>(R.id.titleView).text = "心情集-统计(${year.value})"
    }

    fun loadStats() {
        if (isLoading) return
        launch {
            isLoading = true
            // Clearing and refilling run on the main thread, the same thread on which adapters
            // read these collections while binding.
            withContext(Dispatchers.Main) {
                val steps = withContext(Dispatchers.IO) { NianStore.getInstance().queryStepByType(722) }
                dayEntries.clear()
                dayBuckets.clear()
                monthBuckets.clear()
                yearBuckets.clear()
                tagBuckets.clear()
                calendarItems.clear()
                // With no steps the buckets stay empty, yet the adapters below are still notified
                // and isLoading is reset.
                if (steps.isEmpty()) return@withContext

                // Sorting ascending keeps dayEntries and each day's color array in time order
                // whatever order the query returns.
                for (step in steps.sortedBy { it.createAt }) {
                    val mood = step.content.parseMood()
                    val color = clockValues[mood.m]
                    val day = step.createAt.timeToLocalDate1000()
                    val dayIndex = ChronoUnit.DAYS.between(startDay, day)
                    val monthIndex = ChronoUnit.MONTHS.between(startMonth, day)
                    val yearIndex = ChronoUnit.YEARS.between(startMonth, day)
                    // A day outside year would give a negative or too large index, so it is
                    // skipped before any bucket is touched.
                    if (day.year != year.value) {
                        continue
                    }
                    dayEntries.add(
                        ColorRecordItem(
                            step.id.toLong(), step.createAt.toLong(),
                            mood.m, color,
                            mood.i, mood.t
                        )
                    )
                    val dayValues = dayBuckets[dayIndex]
                    if (dayValues == null) {
                        dayBuckets[dayIndex] = intArrayOf(color)
                    } else {
                        // Arrays are fixed size, so a copy one slot longer takes the new color:
                        // [a, b] becomes [a, b, c].
                        val newValues = dayValues.copyOf(dayValues.size + 1)
                        newValues[newValues.lastIndex] = color
                        dayBuckets[dayIndex] = newValues
                    }
                    val monthValues = monthBuckets[monthIndex]
                    if (monthValues == null) {
                        // A new month starts with a single count: a first mood 2 in March stores
                        // [0, 0, 1, 0, 0] under key 2.
                        monthBuckets[monthIndex] = intArrayOf(0, 0, 0, 0, 0).also { values ->
                            values[mood.m] = values[mood.m] + 1
                        }
                    } else {
                        monthValues[mood.m] = monthValues[mood.m] + 1
                    }
                    val yearValues = yearBuckets[yearIndex]
                    if (yearValues == null) {
                        yearBuckets[yearIndex] = intArrayOf(0, 0, 0, 0, 0).also { values ->
                            values[mood.m] = values[mood.m] + 1
                        }
                    } else {
                        yearValues[mood.m] = yearValues[mood.m] + 1
                    }
                    // Index 5 counts how often the tag occurs in total
                    val words = mood.t.split(" ").filter { it.isNotBlank() }
                    // Tags are split on single spaces with blanks dropped, so "a  b" yields a and
                    // b, and a word repeated in one step counts twice.
                    words.forEach { word ->
                        val tagValues = tagBuckets[word]
                        if (tagValues == null) {
                            // A new tag starts its total at 1, matching the one count placed at
                            // mood.m.
                            tagBuckets[word] = intArrayOf(0, 0, 0, 0, 0, 1).also { values ->
                                values[mood.m] = values[mood.m] + 1
                            }
                        } else {
                            tagValues[mood.m] = tagValues[mood.m] + 1
                            tagValues[5] += 1
                        }
                    }
                }
                // Example: totals {x: 3, y: 1, z: 2} give [x, z]; y is dropped because it occurs
                // only once.
                val tagKeys = tagBuckets.entries
                    .sortedByDescending { it.value[5] }
                    .filter { it.value[5] > 1 }
                    .map { it.key }
                calendarItems.addAll(tagKeys.toList())
            }
            // Runs once the main-thread block returns, including the early return for no steps, so
            // every list redraws from the rebuilt data.
            requireView().findViewById<RecyclerView>(R.id.calendarView2).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.calendarView).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.layCalendarRate).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.layYearRate).adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.layWeekRate).adapter?.notifyDataSetChanged()
            isLoading = false
        }
    }

    // ---- Lifecycle ----

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_calendar_mood_stats, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshTitle()
        view.findViewById<View>(R.id.preYear).setOnClickListener(YearChangeListener(this, 0))
        view.findViewById<View>(R.id.nextYear).setOnClickListener(YearChangeListener(this, 1))
        requireView().findViewById<RecyclerView>(R.id.calendarView2).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true)
            adapter = MoodPeriodAdapter(this@MoodStatsFragment, 0)
        }

        requireView().findViewById<RecyclerView>(R.id.calendarView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = MoodPeriodAdapter(this@MoodStatsFragment, 1)
        }
        requireView().findViewById<RecyclerView>(R.id.layCalendarRate).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = MoodRateAdapter(this@MoodStatsFragment, 0)
        }
        requireView().findViewById<RecyclerView>(R.id.layYearRate).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = MoodRateAdapter(this@MoodStatsFragment, 2)
        }
        requireView().findViewById<RecyclerView>(R.id.layWeekRate).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = MoodRateAdapter(this@MoodStatsFragment, 1)
        }
        loadStats()
    }

}
