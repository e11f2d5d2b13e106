/*
 * Runs SelectDayCoroutine off the main thread, then opens the history day for that date with a new
 * Dream whose id is -1, and redraws the timeline. The host activity must be a ToolsCenterActivity
 * or the cast throws.
 */
package app.adapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toHistoryDay
import nian.so.model.Dream
import nian.so.tools.ToolsCenterActivity
import org.threeten.bp.LocalDate

class OpenHistoryDayCoroutine(
    private val owner: DreamTimelineFragment,
    private val localDate: LocalDate,
) {

    suspend operator fun invoke(): Unit {
        withContext(Dispatchers.IO) {
            SelectDayCoroutine(owner, localDate).invoke()
        }
        (owner.activity as ToolsCenterActivity).toHistoryDay(localDate, Dream().apply {
            id = -1L
        })
        owner.recyclerView?.adapter?.notifyDataSetChanged()
    }
}
