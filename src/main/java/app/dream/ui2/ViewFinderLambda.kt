/*
 * A Function0 that looks up a view in the fragment's current view on each call. 0 returns the
 * empty-state TextView, and any other value returns the RecyclerView.
 */
package app.dream.ui2

import nian.so.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewFinderLambda(val player: VideoProgressFragment, val i: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (i) {
            0 -> {
                // requireView throws if the fragment has no view at call time.
                player.requireView().findViewById<TextView>(R.id.emptyView)
            }
            else -> {
                player.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            }
        }
    }
}
