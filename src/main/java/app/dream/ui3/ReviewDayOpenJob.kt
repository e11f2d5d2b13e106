package app.dream.ui3

import kotlinx.coroutines.delay
import nian.so.event.ReviewDayDialogEvent
import nian.so.helper.toHistoryDay
import nian.so.view.MainA
import org.threeten.bp.LocalDate

class ReviewDayOpenJob(
    private val event: ReviewDayDialogEvent,
    private val activity: MainA
) {
    suspend fun run() {
        // Waits 400 ms before acting. Only a true event.type opens a history day, and it uses
        // today when the list is empty.
        delay(400)
        if (event.type) {
            val date = event.dates.firstOrNull() ?: LocalDate.now()
            activity.toHistoryDay(date)
        }
    }
}
