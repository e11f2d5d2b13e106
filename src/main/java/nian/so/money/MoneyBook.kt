/*
 * Keeps a running total and per-month totals. ready clears both, and handle adds each item to
 * both. setMonth overwrites one month without changing total, so calTotal rebuilds the total from
 * the months.
 */
package nian.so.money

import androidx.annotation.Keep
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import org.threeten.bp.YearMonth

/**
 * 财务账本
 */
@Keep
class MoneyBook(val type: Int) {

    // 总额
    private var total = BigDecimal(0.0)

    // 不同年月对应的值
    private val months = ConcurrentHashMap<YearMonth, BigDecimal>()

    override fun toString(): String {
        return "($type) total=$total months=$months"
    }

    // 由各月份的值重新计算总额
    fun calTotal() {
        total = BigDecimal(0.0)
        months.values.forEach {
            total += it
        }
    }

    // 获取某一个月份
    fun getMonth(yearMonth: YearMonth): BigDecimal {
        return months.get(yearMonth) ?: 0.toBigDecimal()
    }

    fun handle(item: MoneyMapItem) {
        total += item.value
        // A new month starts at zero, so items of 5 and 3 in one month store 8 there and add 8 to
        // total.
        val sameMonth = months[item.yearMonth] ?: 0.toBigDecimal()
        months[item.yearMonth] = sameMonth + item.value
    }

    fun ready() {
        total = BigDecimal(0.0)
        months.clear()
    }

    fun setMonth(yearMonth: YearMonth, balance: BigDecimal) {
        months[yearMonth] = balance
    }
}
