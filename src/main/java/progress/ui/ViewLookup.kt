/*
 * Returns an object of the sort fragment by code: 0 gives the RecyclerView, 1 the fragment itself,
 * and any other the search button. Callers must cast the Any result, and every code except 1 needs
 * the view to exist.
 */
package progress.ui

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.R

class ViewLookup(private val fragment: ProgressSortFragment, private val id: Int) : () -> Any {

    override fun invoke(): Any {
        return when (id) {
            0 -> fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            1 -> fragment
            else -> fragment.requireView().findViewById<MaterialButton>(R.id.search)
        }
    }
}
