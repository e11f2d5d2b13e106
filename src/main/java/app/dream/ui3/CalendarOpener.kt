/*
 * Runs CalendarShortViewLoader on the IO dispatcher and then opens the calendar through
 * toCalendar. A null result and a false result both pass false.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.toCalendar
import nian.so.view.MainA

class CalendarOpener(private val mainActivity: MainA) {
    suspend fun open() {
        val shortcut : Boolean = withContext(Dispatchers.IO) { CalendarShortViewLoader().run() == true }
        mainActivity.run { toCalendar(shortcut) }
    }
}
