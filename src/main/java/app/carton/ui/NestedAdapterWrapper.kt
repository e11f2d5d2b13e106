/*
 * Wraps one child adapter of the joined list and keeps its row count in cachedItemCount, which
 * ConcatController sums to find each child's offset. The observer registered at construction turns
 * each child change into the same change on the joined adapter, shifted by the child's offset from
 * ConcatController.offsetOf. Changes that alter the count also recheck the joined state
 * restoration policy, because a PREVENT_WHEN_EMPTY child counts as PREVENT only while it is empty.
 */
package app.carton.ui

import android.util.SparseIntArray
import androidx.recyclerview.widget.RecyclerView
import storage.TypeStorage

/**
 * One child of a joined list (MultiTypeAdapter type 7): [adapter] the child adapter,
 * [cachedItemCount] its row count, [typeLookup] its view type mapping and [stableIdLookup] its
 * stable id lookup. Changes of the child are passed on to the joined adapter at the child's offset.
 */
class NestedAdapterWrapper(
    @JvmField val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val controller: ConcatController,
    storage: TypeStorage,
    @JvmField val stableIdLookup: ConcatController.StableIds.IdLookup,
) {
    @JvmField
    val typeLookup = TypeLookup(storage, this)

    /**
     * Starts at the child's count when it is wrapped, and is afterwards kept up only through the
     * observer.
     */
    @JvmField
    var cachedItemCount: Int = adapter.itemCount

    class TypeLookup(@JvmField val storage: TypeStorage, @JvmField val wrapper: NestedAdapterWrapper) {
        @JvmField
        val localToGlobal = SparseIntArray(1)

        @JvmField
        val globalToLocal = SparseIntArray(1)
    }

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            // A full change gives no size delta, so the count is read again from the child.
            cachedItemCount = adapter.itemCount
            controller.adapter.notifyDataSetChanged()
            controller.updateStateRestorationPolicy()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            controller.adapter.notifyItemRangeChanged(controller.offsetOf(this@NestedAdapterWrapper) + positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            controller.adapter.notifyItemRangeChanged(controller.offsetOf(this@NestedAdapterWrapper) + positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Example: with 5 rows in the earlier children, inserting 2 rows at local position 1
            // becomes an insert of 2 at global position 6.
            cachedItemCount += itemCount
            controller.adapter.notifyItemRangeInserted(controller.offsetOf(this@NestedAdapterWrapper) + positionStart, itemCount)
            controller.updateStateRestorationPolicy()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            // Removals shift by the same offset, and the count drops by itemCount before the
            // policy is rechecked.
            cachedItemCount -= itemCount
            controller.adapter.notifyItemRangeRemoved(controller.offsetOf(this@NestedAdapterWrapper) + positionStart, itemCount)
            controller.updateStateRestorationPolicy()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val offset = controller.offsetOf(this@NestedAdapterWrapper)
            controller.adapter.notifyItemMoved(offset + fromPosition, offset + toPosition)
        }

        override fun onStateRestorationPolicyChanged() {
            controller.updateStateRestorationPolicy()
        }
    }

    init {
        adapter.registerAdapterDataObserver(observer)
    }
}
