package app.money.ui

import org.threeten.bp.LocalDate
import java.math.BigDecimal

/**
 * mOut and mIn are var, so a date's totals can be added to in place.
 */
class DayMoneyTotals(val date: LocalDate, var mOut: BigDecimal, var mIn: BigDecimal) {
    override fun toString(): String {
        return "date=$date mOut=$mOut mIn=$mIn"
    }
}
