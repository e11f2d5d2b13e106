/*
 * Inserts a price step on the IO dispatcher, then puts the new item, with the returned id, at the
 * top of the owner's list and redraws it.
 */
package app.dream.ui2

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.tools.PriceItem
import nian.so.tools.insertPriceStep

class AddPriceItemJob(private val owner: PriceListFragment, private val name: String, private val price: String) {
    suspend fun run() {
        val newId = withContext(Dispatchers.IO) { insertPriceStep(name, price) }
        // A non-numeric price throws NumberFormatException here, after insertPriceStep has already
        // run.
        val newItem = PriceItem(newId, name, BigDecimal.valueOf(price.toDouble()))
        owner.priceItems.add(0, newItem)
        owner.recyclerView.adapter?.notifyDataSetChanged()
    }
}
