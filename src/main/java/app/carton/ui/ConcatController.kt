package app.carton.ui

import android.util.LongSparseArray
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.IdentityHashMap
import storage.TypeStorage

/**
 * Holds the children of a joined list (MultiTypeAdapter type 7): [adapter] the joined adapter,
 * [viewTypeStorage] the shared view types, [attachedRecyclerViews] the attached RecyclerViews,
 * [binderLookup] which child bound each holder, [wrappers] the children in order,
 * [reusablePosition] a reusable position, [stableIdMode] the stable id mode (1 = none,
 * 2 = isolated, 3 = shared) and [stableIds] the source of each child's id lookup.
 */
class ConcatController(@JvmField val adapter: MultiTypeAdapter, config: ConcatAdapter.Config) {
    @JvmField
    val viewTypeStorage = TypeStorage()

    @JvmField
    val attachedRecyclerViews = ArrayList<WeakReference<RecyclerView>>()

    @JvmField
    val binderLookup = IdentityHashMap<RecyclerView.ViewHolder, NestedAdapterWrapper>()

    @JvmField
    val wrappers = ArrayList<NestedAdapterWrapper>()

    @JvmField
    var reusablePosition: LocalPosition? = null

    @JvmField
    val stableIdMode: Int = config.stableIdMode.ordinal + 1

    @JvmField
    val stableIds = StableIds(stableIdMode)

    /**
     * A child's place in the joined list: [inUse] in use, [localPosition] the local position,
     * [wrapper] the child.
     */
    class LocalPosition {
        @JvmField
        var inUse = false

        @JvmField
        var localPosition = -1

        @JvmField
        var wrapper: Any? = null
    }

    /** Hands each child a lookup from its own item ids to ids unique in the joined list. */
    class StableIds(private val mode: Int) {
        private var next = 0L

        fun createLookup(): IdLookup = IdLookup(this)

        inner class IdLookup(private val owner: StableIds) {
            private val ids = LongSparseArray<Long>()

            fun globalId(localId: Long): Long = when (mode) {
                1 -> RecyclerView.NO_ID
                3 -> localId
                else -> ids.get(localId) ?: owner.next++.also { ids.put(localId, it) }
            }
        }
    }

    /** The restoration policy of the joined list follows its strictest child. */
    fun updateStateRestorationPolicy() {
        var policy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
        for (wrapper in wrappers) {
            val childPolicy = wrapper.adapter.stateRestorationPolicy
            if (childPolicy == RecyclerView.Adapter.StateRestorationPolicy.PREVENT) {
                policy = childPolicy
                break
            }
            if (childPolicy == RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY && wrapper.cachedItemCount == 0) {
                policy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
                break
            }
        }
        if (policy != adapter.stateRestorationPolicy) {
            adapter.applyStateRestorationPolicy(policy)
        }
    }

    /** The global position of the first row of [wrapper]. */
    fun offsetOf(wrapper: NestedAdapterWrapper): Int {
        var offset = 0
        for (item in wrappers) {
            if (item === wrapper) {
                return offset
            }
            offset += item.cachedItemCount
        }
        throw IllegalArgumentException("Cannot find wrapper $wrapper")
    }

    /** The child and local position of a global [position]. */
    fun findLocalPosition(position: Int): LocalPosition {
        val result = reusablePosition ?: LocalPosition()
        reusablePosition = null
        result.inUse = true
        var local = position
        for (wrapper in wrappers) {
            if (wrapper.cachedItemCount > local) {
                result.wrapper = wrapper
                result.localPosition = local
                break
            }
            local -= wrapper.cachedItemCount
        }
        if (result.wrapper == null) {
            throw IllegalArgumentException("Cannot find wrapper for $position")
        }
        return result
    }

    /** The child that bound [holder]. */
    fun wrapperOf(holder: RecyclerView.ViewHolder): NestedAdapterWrapper =
        binderLookup[holder] ?: throw IllegalStateException(
            "Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + this
        )
}
