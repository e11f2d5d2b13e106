/*
 * Supplies the current date on each call: kind 0 yields a LocalDate, any other kind a YearMonth,
 * through two shared instances.
 */
package app.adapter

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CurrentDateSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> LocalDate.now()
        else -> YearMonth.now()
    }

    companion object {
        @JvmField
        val localDateSource = CurrentDateSupplier(0)
        @JvmField
        val yearMonthSource = CurrentDateSupplier(1)
    }
}
