/*
 * Reloads prices from the store on the IO dispatcher, then redraws the list.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadAdapter(owner: PriceListFragment) {
    withContext(Dispatchers.IO) {
        loadPrices(owner)
    }
    owner.recyclerView.adapter?.notifyDataSetChanged()
}
