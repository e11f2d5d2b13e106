package app.membership.ui

import nian.so.helper.GsonHelper
import nian.so.membership.MemberShipItem
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/** A step's content as a subscription, or null when it is not one. */
fun parseMembership(content: String): MemberShipItem? = try {
    GsonHelper.getInstance().fromJson(content, MemberShipItem::class.java)
} catch (e: Exception) {
    null
}

/** The price spread over the days from start to end, both counted. */
fun dailyCost(start: LocalDate, end: LocalDate, item: MemberShipItem): Double {
    val days = ChronoUnit.DAYS.between(start, end) + 1
    return (item.b.toDoubleOrNull() ?: 0.0) / days
}
