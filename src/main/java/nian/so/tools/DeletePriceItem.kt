/*
 * Removes the item at position from the list, then deletes its stored step by that item's id.
 */
package nian.so.tools

import nian.so.model.NianStore
import nian.so.model.deleteStep

fun deletePriceItem(data: MutableList<PriceItem>, position: Int) {
    val item = data.removeAt(position)
    NianStore.getInstance().deleteStep(item.id)
}
