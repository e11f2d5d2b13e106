/*
 * Rebuilds the list from every stored type-704 step, parsing each step's content into a PriceItem.
 */
package nian.so.tools

import java.math.BigDecimal
import nian.so.helper.getPriceItem
import nian.so.model.NianStore
import nian.so.model.queryStepByType

fun loadPriceItems(data: MutableList<PriceItem>) {
    val realm = NianStore.getInstance()
    // step type of price items
    val steps = realm.queryStepByType(704)
    // With no stored steps the list is not cleared and keeps its current items.
    if (steps.isNotEmpty()) {
        data.clear()
        for (step in steps) {
            val price = step.content.getPriceItem()
            // The text goes through Double, so "12" becomes 12.0; non-numeric text throws
            // NumberFormatException.
            val value = BigDecimal.valueOf(price.price.toDouble())
            data.add(
                    PriceItem(
                            step.id,
                            price.name,
                            value,
                            false,
                            price.track
                    )
            )
        }
    }
}
