/*
 * Keeps the shared calendar state for the habit screens in one object: week or month mode, the
 * current week anchor and month, the visible days, habits, steps, and a map from each date to the
 * dream ids with a step that day. makeDays builds the grid and makeLocalDateStep fills the map.
 * The query functions return the live collections, not copies.
 */
package nian.so.habit

import com.google.gson.reflect.TypeToken

import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toSameWeek
import nian.so.model.Step

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

object HabitStore {

    /**
     * True selects the seven-day week view, and false selects the six-week month grid.
     */
    private var currentMainHabitStyle = false
    private const val showDaysCount = 42
    private var currentYearMonth: YearMonth
    private var currentLocalDate: LocalDate

    init {
        currentYearMonth = YearMonth.now()
        currentLocalDate = LocalDate.now()
    }

    private val days = mutableListOf<LocalDate>()
    private val dreams = mutableListOf<HabitDreamWrapper>()
    private val steps = mutableListOf<Step>()
    private val localDateStepSet = hashMapOf<LocalDate, MutableSet<Long>>()

    fun setHabits(list: List<HabitDreamWrapper>) {
        // An empty list is ignored, which leaves the earlier habits in place.
        if (list.isEmpty()) return
        dreams.clear()
        dreams.addAll(list)
    }

    fun updateMainHabitStyle(flag: Boolean) {
        currentMainHabitStyle = flag
        currentYearMonth = YearMonth.now()
        currentLocalDate = LocalDate.now()
    }

    /**
     * In week view this steps back seven days, despite the function's name.
     */
    fun minusMonths() {
        if (currentMainHabitStyle) {
            currentLocalDate = currentLocalDate.minusDays(7)
        } else {
            currentYearMonth = currentYearMonth.minusMonths(1)
        }
    }

    fun plusMonths() {
        if (currentMainHabitStyle) {
            currentLocalDate = currentLocalDate.plusDays(7)
        } else {
            currentYearMonth = currentYearMonth.plusMonths(1)
        }
    }

    fun queryDays(): List<LocalDate> = days
    fun queryYearMonth(): YearMonth = currentYearMonth
    fun queryToolbarTitle(): String =
        if (currentMainHabitStyle) {
            dfYYYY_MM.format(currentLocalDate)
        } else {
            dfYYYY_MM.format(currentYearMonth.atDay(1))
        }

    fun queryLocalDate(): LocalDate = currentLocalDate
    fun queryDreams(): List<HabitDreamWrapper> = dreams
    fun queryLocalDateStepSet(): HashMap<LocalDate, MutableSet<Long>> = localDateStepSet

    fun makeDays() {
        days.clear()
        // dreams is emptied here as well, so setHabits has to run after makeDays for queryDreams
        // to return anything.
        dreams.clear()

        if (currentMainHabitStyle) {
            val startDay = currentLocalDate.toSameWeek()
            (0 until 7).forEach { index ->
                val d = startDay.plusDays(index.toLong())
                days.add(d)
            }
        } else {
            val currentFirst = currentYearMonth.atDay(1)
            // Backs up to the Monday on or before the first of the month. If the first is a
            // Wednesday (value 3), it moves back 2 days. The 42 days that follow then cover six
            // full weeks.
            val startDay = currentFirst.minusDays(currentFirst.dayOfWeek.value - 1L)
            (0 until showDaysCount).forEach { index ->
                val d = startDay.plusDays(index.toLong())
                days.add(d)
            }
        }

    }

    fun setSteps(allSteps: List<Step>) {
        if (allSteps.isEmpty()) return
        steps.clear()
        steps.addAll(allSteps)
    }

    /**
     * Adds to the existing map without clearing it, so repeated calls keep earlier dates. Only an
     * empty step list clears the map.
     */
    fun makeLocalDateStep() {
        if (steps.isNotEmpty()) {
            steps.forEach {
                try {
                    val type = object : TypeToken<StepHabitContent>() {}.type
                    val content: StepHabitContent =
                        GsonHelper.getInstance().fromJson(it.content, type)
                    // Each date comes from createTime in the step's parsed content. Content that
                    // fails to parse is logged, and that step is skipped.
                    val d = content.createTime.toLong().timeToLocalDateOrNow(0L)
                    var set = localDateStepSet.get(d)
                    if (set == null) {
                        set = mutableSetOf()
                    }
                    set.add(it.dreamId)
                    localDateStepSet[d] = set
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            localDateStepSet.clear()
        }
    }

    fun onClear() {
        days.clear()
        dreams.clear()
        steps.clear()
        localDateStepSet.clear()
    }

}
