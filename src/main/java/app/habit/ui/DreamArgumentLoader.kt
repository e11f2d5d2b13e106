/*
 * Reads one argument of a HabitCheckinFragment when invoked, chosen by kind: 0 gives the "date"
 * string parsed as an ISO LocalDate, and any other kind gives the "dreamId" long. Callers cast the
 * Any? result to match the kind.
 */
package app.habit.ui

import app.logging.LoggerHolder
import org.threeten.bp.LocalDate

class DreamArgumentLoader(private val fragment: HabitCheckinFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val string = fragment.arguments?.getString("date")
                var date: LocalDate? = null
                // A missing or empty date returns null without parsing.
                if (string != null && string.length != 0) {
                    try {
                        // A malformed date is logged and printed, and null is returned rather than
                        // throwing.
                        date = LocalDate.parse(string)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LoggerHolder.log(e)
                    }
                }
                return date
            }
            else -> {
                val arguments = fragment.arguments
                // With no arguments bundle, or no "dreamId" key, the result is 0L.
                return if (arguments != null) arguments.getLong("dreamId", 0L) else 0L
            }
        }
    }
}
