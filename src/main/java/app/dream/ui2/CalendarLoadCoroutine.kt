package app.dream.ui2

import kotlinx.coroutines.CoroutineScope
import nian.so.helper.headDay
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.getStepImages
import nian.so.model.queryAllImagesStep
import nian.so.tools.PhotoCalendarItem
import nian.so.tools.StepPhoto
import org.threeten.bp.temporal.ChronoUnit

/**
 * Loads the photo calendar: a header and the week rows of each month from startMonth to
 * currentMonth, and for each day the newest photo of the chosen dreams' steps, keyed by the day's
 * offset from startDate.
 */
class CalendarLoadCoroutine(private val owner: BelmeTraFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val photos = hashMapOf<Any, Any>()
        val photoTimes = hashMapOf<Int, Long>()
        owner.dreamIds.distinct().forEach { dreamId ->
            NianStore.getInstance().queryAllImagesStep(dreamId).forEach { step ->
                val path = step.getStepImages().firstOrNull() ?: return@forEach
                val offset = ChronoUnit.DAYS.between(owner.startDate, step.createAt.toLong().timeToLocalDate1000()).toInt()
                // Each day keeps its newest photo across all chosen dreams.
                val time = step.createAt.toLong()
                if (!photos.containsKey(offset) || time > (photoTimes[offset] ?: Long.MIN_VALUE)) {
                    photos[offset] = StepPhoto(step.id, path)
                    photoTimes[offset] = time
                }
            }
        }
        val rows = arrayListOf<Any>()
        var index = 0L
        var month = owner.startMonth
        while (month <= owner.currentMonth) {
            rows.add(PhotoCalendarItem(index++, 0, month, null))
            val last = month.atEndOfMonth()
            var week = month.atDay(1).headDay()
            while (week <= last) {
                rows.add(PhotoCalendarItem(index++, 1, month, week))
                week = week.plusWeeks(1)
            }
            month = month.plusMonths(1)
        }
        owner.tagCache.clear()
        owner.tagCache.putAll(photos)
        owner.items.clear()
        owner.items.addAll(rows)
    }
}
