/*
 * Built for a given kind: kind 0 creates a new grid adapter for the fragment, and any other kind
 * returns the fragment's recycler view, typed Any? so callers must cast.
 */
package app.dream.ui3

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

internal class HomeRecyclerFactory(
    private val fragment: DreamListFragment,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when(kind) {
            0 -> DreamShowAdapter(fragment)
            else -> fragment.rootView.findViewById<RecyclerView>(R.id.recycler)
        }
    }
}
