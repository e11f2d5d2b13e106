package app.money.ui

import org.threeten.bp.LocalDate
import java.math.BigDecimal

/**
 * moneyOut and moneyIn are var, so a date's totals can be added to in place.
 */
class DayMoneyTotals(val date: LocalDate, var moneyOut: BigDecimal, var moneyIn: BigDecimal) {
    override fun toString(): String {
        return "date=$date moneyOut=$moneyOut moneyIn=$moneyIn"
    }
}
