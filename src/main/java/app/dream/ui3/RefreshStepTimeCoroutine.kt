/*
 * Runs YearStepsLoader2 with the fragment and sixteen dates on the IO dispatcher, passing the
 * dates in the same order. It then tells the step-time list's adapter to redraw. withContext
 * suspends until the load has finished and then resumes on the caller's dispatcher, so the notify
 * always follows the load and runs on the calling thread.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.CardYearAnalyzeBaseFragment
import org.threeten.bp.LocalDate

suspend fun RefreshStepTimeCoroutine(
    fragment: CardYearAnalyzeBaseFragment,
    analyzeDate1: LocalDate,
    analyzeDate2: LocalDate,
    analyzeDate3: LocalDate,
    analyzeDate4: LocalDate,
    analyzeDate5: LocalDate,
    analyzeDate6: LocalDate,
    analyzeDate7: LocalDate,
    analyzeDate8: LocalDate,
    analyzeDate9: LocalDate,
    analyzeDate10: LocalDate,
    analyzeDate11: LocalDate,
    analyzeDate12: LocalDate,
    analyzeDate13: LocalDate,
    analyzeDate14: LocalDate,
    analyzeDate15: LocalDate,
    analyzeDate16: LocalDate
) {
    withContext(Dispatchers.IO) {
        YearStepsLoader2(
            fragment,
            analyzeDate1, analyzeDate2, analyzeDate3, analyzeDate4,
            analyzeDate5, analyzeDate6, analyzeDate7, analyzeDate8,
            analyzeDate9, analyzeDate10, analyzeDate11, analyzeDate12,
            analyzeDate13, analyzeDate14, analyzeDate15, analyzeDate16
        ).load()
    }

    // Does nothing while the list has no adapter.
    fragment.recyclerViewOfStepTime.adapter?.notifyDataSetChanged()
}
