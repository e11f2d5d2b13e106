/*
 * Dialog click handler that writes a record for its date: mode 0 writes state 1 and any other mode
 * writes state 2, whichever button was pressed.
 */
package app.calendar

import android.content.DialogInterface
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class DateActionListener(
    val fragment: CalendarFragment,
    private val date: LocalDate, private val mode: Int
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> fragment.launch { updateRecordCoroutine(fragment, date, 1) }
            else -> fragment.launch { updateRecordCoroutine(fragment, date, 2) }
        }
    }
}
