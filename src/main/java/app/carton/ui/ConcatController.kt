package app.carton.ui

import android.util.LongSparseArray
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.IdentityHashMap
import storage.TypeStorage

/**
 * Holds the children of a joined list (MultiTypeAdapter type 7): [a] the joined adapter, [b] the
 * shared view types, [c] the attached RecyclerViews, [d] which child bound each holder, [e] the
 * children in order, [f] a reusable position, [g] the stable id mode (1 = none, 2 = isolated,
 * 3 = shared) and [h] the source of each child's id lookup.
 */
class ConcatController(@JvmField val a: MultiTypeAdapter, config: ConcatAdapter.Config) {
    @JvmField
    val b = TypeStorage()

    @JvmField
    val c = ArrayList<WeakReference<RecyclerView>>()

    @JvmField
    val d = IdentityHashMap<RecyclerView.ViewHolder, NestedAdapterWrapper>()

    @JvmField
    val e = ArrayList<NestedAdapterWrapper>()

    @JvmField
    var f: LocalPosition? = null

    @JvmField
    val g: Int = config.stableIdMode.ordinal + 1

    @JvmField
    val h = StableIds(g)

    /** A child's place in the joined list: [a] in use, [b] the local position, [c] the child. */
    class LocalPosition {
        @JvmField
        var a = false

        @JvmField
        var b = -1

        @JvmField
        var c: Any? = null
    }

    /** Hands each child a lookup from its own item ids to ids unique in the joined list. */
    class StableIds(private val mode: Int) {
        private var next = 0L

        fun a(): IdLookup = IdLookup(this)

        inner class IdLookup(private val owner: StableIds) {
            private val ids = LongSparseArray<Long>()

            fun a(localId: Long): Long = when (mode) {
                1 -> RecyclerView.NO_ID
                3 -> localId
                else -> ids.get(localId) ?: owner.next++.also { ids.put(localId, it) }
            }
        }
    }

    /** The restoration policy of the joined list follows its strictest child. */
    fun a() {
        var policy = RecyclerView.Adapter.StateRestorationPolicy.ALLOW
        for (wrapper in e) {
            val childPolicy = wrapper.c.stateRestorationPolicy
            if (childPolicy == RecyclerView.Adapter.StateRestorationPolicy.PREVENT) {
                policy = childPolicy
                break
            }
            if (childPolicy == RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY && wrapper.e == 0) {
                policy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
                break
            }
        }
        if (policy != a.stateRestorationPolicy) {
            a.applyStateRestorationPolicy(policy)
        }
    }

    /** The global position of the first row of [wrapper]. */
    fun b(wrapper: NestedAdapterWrapper): Int {
        var offset = 0
        for (item in e) {
            if (item === wrapper) {
                return offset
            }
            offset += item.e
        }
        throw IllegalArgumentException("Cannot find wrapper $wrapper")
    }

    /** The child and local position of a global [position]. */
    fun c(position: Int): LocalPosition {
        val result = f ?: LocalPosition()
        f = null
        result.a = true
        var local = position
        for (wrapper in e) {
            if (wrapper.e > local) {
                result.c = wrapper
                result.b = local
                break
            }
            local -= wrapper.e
        }
        if (result.c == null) {
            throw IllegalArgumentException("Cannot find wrapper for $position")
        }
        return result
    }

    /** The child that bound [holder]. */
    fun d(holder: RecyclerView.ViewHolder): NestedAdapterWrapper =
        d[holder] ?: throw IllegalStateException(
            "Cannot find wrapper for " + holder + ", seems like it is not bound by this adapter: " + this
        )
}
