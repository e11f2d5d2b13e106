package app.carton.ui

import android.util.SparseIntArray
import androidx.recyclerview.widget.RecyclerView
import storage.TypeStorage

/**
 * One child of a joined list (MultiTypeAdapter type 7): [c] the child adapter, [e] its row count,
 * [a] its view type mapping and [b] its stable id lookup. Changes of the child are passed on to the
 * joined adapter at the child's offset.
 */
class NestedAdapterWrapper(
    @JvmField val c: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val controller: ConcatController,
    storage: TypeStorage,
    @JvmField val b: ConcatController.StableIds.IdLookup,
) {
    @JvmField
    val a = TypeLookup(storage, this)

    @JvmField
    var e: Int = c.itemCount

    class TypeLookup(@JvmField val storage: TypeStorage, @JvmField val wrapper: NestedAdapterWrapper) {
        @JvmField
        val localToGlobal = SparseIntArray(1)

        @JvmField
        val globalToLocal = SparseIntArray(1)
    }

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            e = c.itemCount
            controller.a.notifyDataSetChanged()
            controller.a()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            controller.a.notifyItemRangeChanged(controller.b(this@NestedAdapterWrapper) + positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            controller.a.notifyItemRangeChanged(controller.b(this@NestedAdapterWrapper) + positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            e += itemCount
            controller.a.notifyItemRangeInserted(controller.b(this@NestedAdapterWrapper) + positionStart, itemCount)
            controller.a()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            e -= itemCount
            controller.a.notifyItemRangeRemoved(controller.b(this@NestedAdapterWrapper) + positionStart, itemCount)
            controller.a()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val offset = controller.b(this@NestedAdapterWrapper)
            controller.a.notifyItemMoved(offset + fromPosition, offset + toPosition)
        }

        override fun onStateRestorationPolicyChanged() {
            controller.a()
        }
    }

    init {
        c.registerAdapterDataObserver(observer)
    }
}
