/*
 * Marks selectedTags entries whose id matches the chosen carton as selected, clears all others,
 * then refreshes the picker's list.
 */
package app.carton.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.carton.CartonShow

suspend fun loadCartonsTask(fragment: TagPickerFragment, show: CartonShow) {


    withContext(Dispatchers.IO) {
        for (index in fragment.selectedTags.indices) {
            val it = fragment.selectedTags[index]

            if (it.id == show.id) {

                fragment.selectedTags[index] =
                    it.copy(s = true)
            } else {
                fragment.selectedTags[index] =
                    it.copy(s = false)
            }
        }
    }
    // Runs after withContext returns, back on the caller's dispatcher.
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
