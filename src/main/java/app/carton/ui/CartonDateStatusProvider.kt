/*
 * Builds a two-line label for one carton item relative to a given date, with type choosing which
 * of the item's four date strings to read. It returns null when that string is blank or the date
 * falls outside the range the label covers.
 */
package app.carton.ui

import nian.so.carton.ItemOfCarton
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class CartonDateStatusProvider(val item: ItemOfCarton, val date: LocalDate, val type: Int) : () -> String? {
    override fun invoke(): String? {
        when (type) {
            0 -> {
                // 判断生产日期时候具有有效性，是否生产了x天
                if (item.pS.isBlank()) return null
                // A non-blank string must be an ISO yyyy-MM-dd date, or LocalDate.parse throws.
                val psDate = LocalDate.parse(item.pS)
                // The check is strict: an item started on date itself gives null, not 0 days.
                if (psDate.isBefore(date)) {
                    return "已生产 ${ChronoUnit.DAYS.between(psDate, date)} 天\n${item.pS}"
                }
            }
            1 -> {
                if (item.pE.isBlank()) return null
                val peDate = LocalDate.parse(item.pE)
                // This holds when peDate is on or after date, so the last day shows 0 days left
                // and the following day returns null.
                if (date.minusDays(1).isBefore(peDate)) {
                    return "保质剩 ${ChronoUnit.DAYS.between(date, peDate)} 天\n${item.pE}"
                }
            }
            2 -> {
                if (item.uS.isBlank()) return null
                val usDate = LocalDate.parse(item.uS)
                if (usDate.isBefore(date)) {
                    return "已使用 ${ChronoUnit.DAYS.between(usDate, date)} 天\n${item.uS}"
                }
            }
            else -> {
                if (item.uE.isBlank()) return null
                val ueDate = LocalDate.parse(item.uE)
                if (date.minusDays(1).isBefore(ueDate)) {
                    return "结束剩 ${ChronoUnit.DAYS.between(date, ueDate)} 天\n${item.uE}"
                }
            }
        }
        return null
    }
}
