/*
 * Click listener for the dreams list. Index 0 reloads the dreams in a coroutine on the fragment's
 * scope, and any other index toggles the selection of every item and redraws the whole list.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.launch

class SelectAllClick(private val owner: DreamsListFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> owner.launch {
                reloadDreams(owner)
            }

            else -> {
                // toggles: deselect all if every item is selected, else select all
                val all = owner.items.all { it.selected }
                // With 3 items of which 2 are selected, all is false, so all 3 become selected.
                // With no items, all is true and nothing changes.
                owner.items.forEach {
                    it.selected = !all
                }
                (owner.adapter.value as DreamListAdapter).notifyDataSetChanged()
            }
        }
    }
}
