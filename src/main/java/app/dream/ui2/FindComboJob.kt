/*
 * Sums the prices of each combination of tracked items that PriceCache.combinations returns and
 * keeps the combinations whose total lies within min and max in PriceCache.results. Then it sorts
 * the results and posts PriceUpdateEvent.
 */
package app.dream.ui2

import app.sort.SortComparator
import java.math.BigDecimal
import nian.so.event.PriceUpdateEvent
import nian.so.tools.PriceItem
import nian.so.tools.PriceTotalItem

class FindComboJob(private val owner: PriceListFragment, private val min: BigDecimal, private val max: BigDecimal) {
    suspend fun run() {
        val targetMax = max
        PriceCache.results.clear()

        val tracked = owner.priceItems.filter { it.track }.map { it.id }
        val combos = PriceCache.combinations(tracked.toTypedArray())
        combos.forEachIndexed { seed, combo ->
            var total = BigDecimal.ZERO
            // An id with no matching item adds nothing; e.g. prices 3 and 5 total 8, which is kept
            // when min ≤ 8 ≤ max, with both bounds inclusive.
            combo.forEach { itemId -> owner.priceItems.find { it.id == itemId }?.let { total = total.add(it.price) } }
            if (total >= min && total <= targetMax) {
                PriceCache.results.add(PriceTotalItem(seed, combo, total))
            }
        }

        if (PriceCache.results.size > 1) {
            PriceCache.results.sortWith(SortComparator(9))
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(PriceUpdateEvent())
    }
}
