package app.countdown.ui

import nian.so.date.CountDownItemShow
import nian.so.helper.getCountDownItem
import nian.so.model.Step
import nian.so.tools.ToolsOfCountDownFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/**
 * Builds the list model of a countdown step (type 706): the fields of [ToolsOfCountDownFragment.map]
 * plus tags, near, unit, repeat value and calendar visibility. type is 1 once the date is passed,
 * 3 when it is at most `near` days ahead, else 2.
 */
fun countDownItemShowOf(today: LocalDate, step: Step): CountDownItemShow {
    val show = ToolsOfCountDownFragment.map(today, step)
    val content = step.content.getCountDownItem()
    val repeat = content.repeat > 0
    val expired = content.endDate?.isBefore(today) ?: (!repeat && content.startDate.isBefore(today))
    val daysLeft = if (repeat) show.diff else ChronoUnit.DAYS.between(today, content.endDate ?: content.startDate)
    val type = when {
        expired -> 1
        content.near >= 0 && daysLeft <= content.near -> 3
        else -> 2
    }
    return CountDownItemShow(
        show.id, show.index, show.startDate, show.startDateShow, show.endDateShow, show.endDate,
        show.title, show.desc, show.image, show.color, show.diff, show.repeat, show.afterToday,
        show.gap, show.reminder, content.tags.orEmpty().toMutableList(), content.near, type,
        content.unit, content.repeat, content.hideInCalendar
    )
}
