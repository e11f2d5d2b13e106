package app.money.ui

import nian.so.helper.StepWithDream
import nian.so.money.StepMoneyContent
import org.threeten.bp.LocalDate

/**
 * One row of a money list: viewType 100 is a month header, 101 a day header and 102 an entry.
 * dayTotal holds the totals of the row's month or day.
 */
data class CartonItem(
    var dayTotal: DayMoneyTotals,
    val stepWithDream: StepWithDream,
    val content: StepMoneyContent,
    var showDate: Boolean,
    val viewType: Int,
    val date: LocalDate
)
