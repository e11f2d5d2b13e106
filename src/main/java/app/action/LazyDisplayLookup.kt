/*
 * Looks up, when invoked, the fragment's screen width in pixels for selector 0, or its recycler
 * view for any other selector.
 */
package app.action

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class LazyDisplayLookup(private val fragment: DreamListFragment, private val selector: Int) : () -> Any {

    override fun invoke(): Any {
        return when (selector) {
            0 -> fragment.resources.displayMetrics.widthPixels
            else -> fragment.rootView.findViewById<RecyclerView>(R.id.recycler)
        }
    }
}
