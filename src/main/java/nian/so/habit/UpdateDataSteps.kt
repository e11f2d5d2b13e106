/*
 * Reloads a habit fragment's data in place. It first loads the dream by id and parses its menu,
 * and stores the end date when there is one. Unless error is set, it then clears the old data and
 * rebuilds steps, calendar, linked runs and scores, plus number data when the menu enables it.
 */
package nian.so.habit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import org.threeten.bp.LocalDate

suspend fun DreamStepsOfHabitFragment.updateDataSteps(dreamId: Long) {
    // step 1：dream
    val dream = NianStore.getInstance().queryDreamById(dreamId)
    // When no dream is found, the fragment keeps its earlier dream and menu.
    dream?.let {
        this.dream = it
        try {
            dreamMenu = it.sExt2.getDreamMenu()
        } catch (e: Exception) {
            e.printStackTrace()
            // Marking the error touches the fragment, so it is switched onto the main dispatcher.
            withContext(Dispatchers.Main) {
                markDreamAsError(this@updateDataSteps)
            }
        }
        dreamMenu?.apply {
            if (hasEndTime) {
                this@updateDataSteps.endTime = LocalDate.parse(this.endTime)
            }
        }
    }

    // An error stops the reload before clearData, so the data already shown is left as it was.
    if (error) {
        return
    }

    clearData()

    try {
        initSteps()

        initCalendarData()
        // link
        initLinkStepsAsync().await()
        // score
        initScoreDaysAsync().await()

        // quantity number 玩"数字"的人
        if (dreamMenu?.showNumber == 1 || dreamMenu?.showNumberSummary == 1) {
            initNumberAsync().await() // number  流水
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
