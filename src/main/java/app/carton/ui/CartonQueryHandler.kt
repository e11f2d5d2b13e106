/*
 * Callback that applies a query result to `DreamListFragment` and then reloads it. `which` 0
 * replaces `stepItems` with the space-separated words, 1 does the same for `tagItems`, and any
 * other value stores an `Int` sort type and persists it.
 */
package app.carton.ui

import nian.so.helper.setUserCartonSortType

class CartonQueryHandler(val fragment: DreamListFragment, val which: Int): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when(which) {
            0 -> {
                // The cast throws `ClassCastException` when data is not a `String`.
                data as String
                val temp = fragment.stepItems
                temp.clear()
                // Blank input leaves `stepItems` empty.
                if (data.isNotBlank()) {
                    temp.addAll(data.split(" ").filter { it.isNotEmpty() })
                }
                fragment.loadDreams()
            }
            1 -> {
                data as String
                val tempTag = data.split(" ").filter { it.isNotEmpty() && it != " " }
                val temp = fragment.tagItems
                temp.clear()
                temp.addAll(tempTag)
                fragment.loadDreams()
            }
            else -> {
                data as Int
                fragment.sortType = data
                fragment.requireContext().setUserCartonSortType(fragment.sortType)
                fragment.loadDreams()
            }
        }
    }
}
