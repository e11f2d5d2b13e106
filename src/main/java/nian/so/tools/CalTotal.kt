/*
 * Passes the list and both BigDecimal values unchanged to PriceItemStore.calCollection.
 */
package nian.so.tools

import java.math.BigDecimal

fun calTotal(data: MutableList<PriceItem>, totalValue: BigDecimal, maxValue: BigDecimal) {
    PriceItemStore.calCollection(data, totalValue, maxValue)
}
