/*
 * Fills the owning fragment's stepList: with a date argument it gathers, for every year from 2000
 * to now, the steps shown on the current month and day, each year led by a divider item; without
 * one it loads the review steps. Each item goes through useItemData before being added.
 */
package app.dream.ui3

import nian.so.helper.StepWithDream
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.queryAllShowStepWithDreams
import nian.so.model.queryReviewStep
import nian.so.model.useItemData
import org.threeten.bp.LocalDate
import org.threeten.bp.Year

class YearStepsLoader(private val owner: DreamStepsDayFragment) {
    suspend fun run() {
        val items = arrayListOf<StepWithDream>()
        if (!owner.dateArg.isBlank()) {
            // 从 2000 年到今年，当年有进展时先加一个显示年份的 divider item
            val currentYear = Year.now().value
            for (year in 2000..currentYear) {
                val month = owner.currentDate.monthValue
                val day = owner.currentDate.dayOfMonth
                // A month and day that do not exist in a year, such as 29 February outside leap
                // years, give null and that year is skipped.
                val date = try {
                    LocalDate.of(year, month, day)
                } catch (e: Exception) {
                    null
                }
                if (date != null) {
                    val steps = NianStore.getInstance().queryAllShowStepWithDreams(date, date, 0L).toList()
                    // A divider is added only when some step matches the dream filter; a dreamId
                    // of zero or less matches all dreams.
                    if (steps.any { owner.dreamId <= 0 || it.dream.id == owner.dreamId }) {
                        // A divider has the negated year as its step id, such as -2021 for 2021,
                        // and a dream whose tags are "year".
                        val divider = StepWithDream(Step().apply { id = -year.toLong() }, Dream().apply { tags = "year" }, StepMenu(), arrayListOf(), false, date, true)
                        items.add(divider)
                    }
                    if (owner.dreamId > 0) {
                        items.addAll(steps.filter { it.dream.id == owner.dreamId })
                    } else {
                        items.addAll(steps)
                    }
                }
            }
        } else {
            items.addAll(NianStore.getInstance().queryReviewStep())
        }
        // stepList is cleared even when nothing was found, so an empty result leaves it empty.
        owner.stepList.clear()
        items.takeIf { it.isNotEmpty() }?.onEach { useItemData(it) }?.let { owner.stepList.addAll(it) }
    }
} // YearStepsLoader
