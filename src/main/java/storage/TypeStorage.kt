package storage

import android.util.SparseArray

/**
 * View types shared by the children of a joined list (MultiTypeAdapter type 7): each child's local
 * view type gets the next global number, and the child that owns it is kept by that number.
 */
class TypeStorage {
    @JvmField
    var nextViewType: Int = 0

    @JvmField
    val typeWrappers: SparseArray<Any> = SparseArray()
}
