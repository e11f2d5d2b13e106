/*
 * Removes the price at index on the IO dispatcher, then redraws the list; an out-of-range index
 * throws.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshAdapter(owner: PriceListFragment, index: Int) {
    withContext(Dispatchers.IO) {
        owner.priceItems.removeAt(index)
    }
    owner.recyclerView.adapter?.notifyDataSetChanged()
}
