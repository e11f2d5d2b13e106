/*
 * Refreshes the month timeline in order: it builds the day bars off the main thread, defaults the
 * selection to today, loads the bar data, then redraws the list and the title.
 */
package app.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM
import org.threeten.bp.temporal.ChronoUnit

class TitleUpdateCoroutine(private val owner: DreamTimelineFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            FillDaysCoroutine(owner).invoke()
        }

        // With no stored selection, today's offset from the month's first day becomes the index;
        // for example, the 5th gives 4.
        if (owner.selectedValue.isEmpty()) {
            owner.selectedIndex =
                ChronoUnit.DAYS.between(owner.firstMonthDay, TimeStore.currentLocalDate)
                    .toInt()
        }

        withContext(Dispatchers.IO) {
            TimelineLoader(owner).load()

        }

        owner.recyclerView?.adapter?.notifyDataSetChanged()

        // The title is set last, after the data has loaded and the list has been refreshed.
        owner.appbarTitle.text = owner.date.format(dfYYYY_MM).toString()
    }
}
