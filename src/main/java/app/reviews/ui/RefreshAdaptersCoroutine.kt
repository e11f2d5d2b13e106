/*
 * Rebuilds the review cards and the calendar grid from storage on the IO dispatcher, then swaps
 * both into the fragment and refreshes their recycler views. Each step of type 711 becomes a card,
 * joined to its page for name, color and allowed tags. Cards are sorted newest date first. Each
 * card also adds its page color to a per-date list. The calendar walks backward one day at a time
 * from this week's Sunday. Before every seven days it emits a week header (type 0), then a day
 * cell (type 1) carrying that date's colors.
 */
package app.reviews.ui

import nian.so.R
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.daysDiff
import nian.so.helper.getReviewsCardItem
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryGlobalConfig
import nian.so.model.queryReviewsConfig
import nian.so.model.queryStepByType
import nian.so.reviews.DateShow
import nian.so.reviews.ReviewsCardShow
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

suspend fun refreshAdapters(fragment: ReviewCalendarFragment) {
    val (newCards, newCalendarItems) = withContext(Dispatchers.IO) {
        val config = queryReviewsConfig(NianStore.getInstance())
        val globalConfig = queryGlobalConfig(NianStore.getInstance())
        val gradient = queryGlobalConfig(NianStore.getInstance()).reviewsGradient
        val reviewSteps = queryStepByType(NianStore.getInstance(), 711)

        val pageColorMap = hashMapOf<LocalDate, ArrayList<Int>>()
        val cards = reviewSteps.map { step: Step ->
            val expand = globalConfig.reviewExpand
            val reviewsCardItem = step.content.getReviewsCardItem()
            val date = reviewsCardItem.date
            val colorList = pageColorMap.getOrPut(date) {
                arrayListOf()
            }
            // Throws if a card's pageId matches no page in the config.
            val page = config.pages.find { it.id == reviewsCardItem.pageId }!!
            // Colors are added in step query order, so with gradient on, the day keeps only its
            // first card's page color.
            colorList.add(Color.parseColor(page.color))

            // Keeps only the card tags the page still defines. A page with null tags keeps none.
            val selectedTags = (page.tags ?: emptyList()).let { tags ->
                reviewsCardItem.tags.filter { tags.contains(it) }
            }
            ReviewsCardShow(
                step.id.toLong(),
                reviewsCardItem.pageId,
                reviewsCardItem.title,
                reviewsCardItem.rate,
                reviewsCardItem.review,
                selectedTags,
                reviewsCardItem.date,
                reviewsCardItem.imageLink ?: "",
                reviewsCardItem.jumpLink ?: "",
                page.name ?: "",
                false,
                expand
            )
        }.sortedByDescending { it.date }

        val currentDate = LocalDate.now()
        val startDate = LocalDate.of(2018, 1, 1)
        // ISO weekdays run from Monday 1 to Sunday 7. A Wednesday (3) adds 4 days, and a Sunday
        // adds 0.
        val endDate = currentDate.plusDays((DayOfWeek.SUNDAY.value - currentDate.dayOfWeek.value).toLong())
        // The loop below emits diff + 1 days, counted back from endDate.
        val diff = startDate.daysDiff(currentDate) + 2
        val dateShowList = arrayListOf<DateShow>()
        // shared fallback for days without cards
        val emptyColors = arrayListOf<Int>()
        // Month of the latest header. Null means no header has been emitted yet.
        var lastYearMonth: YearMonth? = null
        (0L..diff).forEach { i ->
            val it = endDate.minusDays(i)
            // a week row before every seventh day, flagged when the month changes
            if (i % 7L == 0L) {
                // The first header is always flagged and stamped with the current month, even when
                // endDate falls in the next month.
                val isNewMonth = if (lastYearMonth == null) {
                    lastYearMonth = YearMonth.now()
                    true
                } else {
                    // Each later header is compared by its row's first day, which is its latest
                    // date. A row starting in an earlier month than the previous header gets
                    // flagged.
                    val thisYearMonth = YearMonth.of(it.year, it.month)
                    if (thisYearMonth == lastYearMonth) {
                        false
                    } else {
                        lastYearMonth = thisYearMonth
                        true
                    }
                }
                // The id is the list's current size, so ids run 0, 1, 2… across headers and days
                // alike.
                dateShowList.add(DateShow(
                    dateShowList.size.toLong(),
                    0,
                    it,
                    lastYearMonth,
                    isNewMonth
                ))
            }
            // Days without cards all share the same empty list.
            val colorList = pageColorMap.getOrDefault(it, emptyColors)
                .let {
                    // take(1) copies into a new list, so the stored per-date list keeps all its
                    // colors.
                    if (gradient && it.size > 0) {
                        it.take(1).toMutableList()
                    } else it
                }
            dateShowList.add(DateShow(
                    dateShowList.size.toLong(),
                1,
                it,
                null,
                false,
                colorList
            ))
        }
        // Returned as a pair and destructured into newCards and newCalendarItems.
        cards to dateShowList
    }
    // This runs after withContext returns, on the caller's dispatcher.
    // Both fragment lists are replaced here, right before the adapters are notified.
    fragment.cards.clear()
    fragment.cards.addAll(newCards)
    fragment.calendarItems.clear()
    fragment.calendarItems.addAll(newCalendarItems)
    fragment.cardRecycler.adapter?.notifyDataSetChanged()
    // The calendar adapter is reached by view id, while the card adapter comes from the fragment's
    // cardRecycler.
    fragment.requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view).adapter?.notifyDataSetChanged()
}
