/*
 * Counts how many cards each page has in one month of the fragment's card list, working on the IO
 * dispatcher. It builds one line per page with the page name and count, then shows the lines in a
 * cancelable dialog titled with the month.
 */
package app.reviews.ui

import nian.so.R
import app.core.showColorButtonsDialog
import calendar.range.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.YearMonth

suspend fun showMonthSummaryDialog(fragment: ReviewCalendarFragment, month: YearMonth) {
    val msg =
            withContext(Dispatchers.IO) {
                val pageIdCounts = hashMapOf<Long, Int>()
                val pageIdMap = hashMapOf<Long, String>()
                fragment.cards.filter {
                    it.date.year == month.year && it.date.month == month.month
                }.forEach {
                    // Counts and names share the pageId key, so a page's name comes from its last
                    // card in list order.
                    val num = pageIdCounts.getOrDefault(it.pageId, 0) + 1
                    pageIdCounts[it.pageId] = num
                    pageIdMap[it.pageId] = it.pageName
                }
                val sb = StringBuilder()
                // Lines follow the HashMap's key order, not card or page order.
                pageIdCounts.keys.forEach {
                    sb.append(
                            "「${pageIdMap[it]}」发布 ${pageIdCounts[it]} 项"
                    )
                    sb.append('\n')
                }
                sb.toString()
            }
    // The text is empty when no card falls in the month, so no dialog appears.
    if (!msg.isBlank()) {
        val builder = AlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogCustom)
        val params = builder.params
        params.cancelable = true
        params.title = month.toString()
        params.message = msg
        builder.setPositiveButton("知道了", null)
        builder.showColorButtonsDialog()
    }
}
