/*
 * Finds every combination of tracked price items whose summed price falls within a given range,
 * and keeps the matches in a shared list sorted by total. Every call that rebuilds, clears through
 * clearItem, or selects from that list posts a PriceUpdateEvent on the default EventBus, so
 * listeners can re-read the list.
 */
package nian.so.tools

import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus

object PriceItemStore {

    val priceTotalItem: MutableList<PriceTotalItem> = mutableListOf()

    fun calCollection(data: List<PriceItem>, totalValue: BigDecimal, maxValue: BigDecimal) {
        priceTotalItem.clear()
        val ids = data.filter { it.track }.map { it.id }
        val array = ids.toTypedArray()
        // Yields 2^n − 1 subsets for n tracked ids, so the work doubles with each tracked item.
        val arrays = randomArray(array)
        arrays.forEachIndexed { index, lsIds ->
            var total = BigDecimal.ZERO
            lsIds.forEach {
                total += (data.firstOrNull { price ->
                    price.id == it
                }?.price ?: BigDecimal.ZERO)
            }
            // Both bounds are inclusive: with bounds 10 and 20, totals of 10 and 20 are kept.
            if (total >= totalValue && total <= maxValue) {
                // index is the subset's position in generation order, not its place after sorting.
                priceTotalItem.add(PriceTotalItem(index, lsIds, total))
            }
        }
        if (priceTotalItem.size > 1) {
            priceTotalItem.sortBy { it.total }
        }
        EventBus.getDefault().post(PriceUpdateEvent())
    }

    fun clearItem() {
        priceTotalItem.clear()
        EventBus.getDefault().post(PriceUpdateEvent())
    }

    // Builds every non-empty combination of the given ids
    private fun randomArray(source: Array<Long>): ArrayList<Array<Long>> {
        if (source.isEmpty()) {
            return arrayListOf()
        }
        if (source.size == 1) {
            return arrayListOf(source)
        }
        // Recurses on all but the last id, then appends the last id alone and added to each
        // earlier combination: [a, b, c] gives [a], [b], [a, b], [c], [a, c], [b, c], [a, b, c].
        val target = source.copyOfRange(0, source.size - 1)
        val rst = randomArray(target)
        val oldSize = rst.size
        rst.add(arrayOf(source[source.size - 1]))
        for (i in 0 until oldSize) {
            rst.add(Array(rst[i].size + 1) { cur ->
                if (cur < rst[i].size) {
                    rst[i][cur]
                } else {
                    source[source.size - 1]
                }
            })
        }
        return rst
    }

    fun clear() {
        priceTotalItem.clear()
    }

    fun clickItem(adapterPosition: Int) {
        // Only the row at adapterPosition ends up checked; an out-of-range position unchecks every
        // row.
        priceTotalItem.forEachIndexed { index, priceTotalItem ->
            priceTotalItem.check = index == adapterPosition
        }
        EventBus.getDefault().post(PriceUpdateEvent(adapterPosition))
    }

    fun findItem(adapterPosition: Int): Array<Long> {
        return priceTotalItem[adapterPosition].ids
    }
}
