/*
 * Returns one value of CartonFragment chosen by an index. Indexes 0 and 3 read fragment arguments,
 * 1, 2 and 4 to 8 look up views in the fragment's layout, and any other index gives the recycler
 * list.
 */
package app.money.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class FragmentViewGetter(private val frag: CartonFragment, private val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when(index) {
            0 -> {
                // Missing arguments or a missing key both give an empty string.
                frag.arguments?.getString("come4") ?: ""
            }
            1 -> {
                // View lookups use requireView, so they throw if the fragment's view is not yet
                // created or already destroyed.
                frag.requireView().findViewById<ImageView>(R.id.anchor_set)
            }
            2 -> {
                frag.requireView().findViewById<TextView>(R.id.search_edit)
            }
            3 -> {
                // Falls back to -1 when there are no arguments or no dreamId key.
                frag.arguments?.getLong("dreamId", -1L) ?: -1L
            }
            4 -> {
                frag.requireView().findViewById<ImageView>(R.id.root_avatar)
            }
            5 -> {
                frag.requireView().findViewById<TextView>(R.id.src)
            }
            6 -> {
                frag.requireView().findViewById<View>(R.id.data_wrap)
            }
            7 -> {
                frag.requireView().findViewById<View>(R.id.money_tab)
            }
            8 -> {
                frag.requireView().findViewById<View>(R.id.concern_tab)
            }
            else -> {
                frag.requireView().findViewById<RecyclerView>(R.id.recycle_list)
            }
        }
    }
}
