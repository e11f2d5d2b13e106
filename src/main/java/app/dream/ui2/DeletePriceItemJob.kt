/*
 * Removes the item at position from the owner's list, then deletes its stored step by id, without
 * redrawing the list.
 */
package app.dream.ui2

import nian.so.model.NianStore
import nian.so.model.deleteStep

class DeletePriceItemJob(private val owner: PriceListFragment, private val position: Int) {
    suspend fun run() {
        val delete = owner.priceItems.removeAt(position)
        NianStore.getInstance().deleteStep(delete.id)
    }
}
