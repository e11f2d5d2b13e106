/*
 * Rebuilds the fragment's price list from the steps queried by type 704. Each step's content is
 * parsed by getPriceItem into a name, price and track, and stored with the step id and a false
 * flag.
 */
package app.dream.ui2

import java.math.BigDecimal
import nian.so.helper.getPriceItem
import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import nian.so.tools.PriceItem

fun loadPrices(owner: PriceListFragment) {
    val dream = NianStore.getInstance().queryStepsByType(704)
    // An empty query leaves the current list untouched rather than clearing it.
    if (dream.isNotEmpty()) {
        owner.priceItems.clear()
        dream.forEach {
            val title = it.content
            val priceItem = title.getPriceItem()
            val item = priceItem
            try {
                // A NumberFormatException from the conversion skips only this step; the other
                // steps still load.
                val price = BigDecimal.valueOf(item.price.toDouble())
                owner.priceItems.add(
                    PriceItem(
                        it.id,
                        item.name,
                        price,
                        false,
                        item.track
                    )
                )
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }
}
