package app.game.progress

import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth

// type 0 supplies today's date, 1 the current year, anything else the current year-month.
class CurrentDateSupplier(private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (type) {
            0 -> return LocalDate.now()
            1 -> return Year.now()
            else -> return YearMonth.now()
        }
    }


    /**
     * Each shared instance reads the clock on every invoke, so results are not fixed when the
     * instance is created.
     */
    companion object {
        val date = CurrentDateSupplier(0)
        val year = CurrentDateSupplier(1)
        val yearMonth = CurrentDateSupplier(2)
    }
}
