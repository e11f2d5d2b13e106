/*
 * Maps a numeric tag to one of the habit fragment's views or to one of its launch arguments, and
 * returns the result untyped so each caller must cast it. Each view tag searches the fragment's
 * view tree again on every call, so nothing is cached and the result always follows the current
 * view. Tags 2 and 4 read arguments instead of views.
 */
package app.habit.ui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nian.so.R

class DreamViewLookup(private val fragment: DreamHabitFragment, private val tag: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (tag) {
            // For every view tag, requireView throws IllegalStateException when the fragment has
            // no view yet or none any more, and findViewById gives null when the id is absent from
            // the tree.
            0 -> return fragment.requireView().findViewById<ProgressBar>(R.id.progressBar)
            1 -> return fragment.requireView().findViewById<TextView>(R.id.content_title)
            2 -> {
                // Returns the "come4" string, or an empty string when that key is missing or the
                // fragment has no arguments.
                fragment.arguments?.let {
                    return it.getString("come4") ?: ""
                } ?: return ""
            }
            3 -> return fragment.requireView().findViewById<ImageView>(R.id.content_header)
            4 -> {
                // Returns -1 only when there are no arguments at all; a bundle without "dreamId"
                // yields getLong's default of 0.
                fragment.arguments?.let {
                    return it.getLong("dreamId")
                } ?: return -1L
            }
            5 -> return fragment.requireView().findViewById<ImageView>(R.id.add_entry)
            6 -> return fragment.requireView().findViewById<FloatingActionButton>(R.id.fab_action)
            7 -> return fragment.requireView().findViewById<View>(R.id.accu_scroll)
            8 -> return fragment.requireView().findViewById<ProgressBar>(R.id.dreamViewLookup_371)
            9 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_373)
            10 -> return fragment.requireView().findViewById<View>(R.id.dreamViewLookup_4ce)
            11 -> return fragment.requireView().findViewById<ProgressBar>(R.id.dreamViewLookup_4d0)
            12 -> return fragment.requireView().findViewById<View>(R.id.dreamViewLookup_4d1)
            13 -> return fragment.requireView().findViewById<ProgressBar>(R.id.dreamViewLookup_4d3)
            14 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4d4)
            15 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4d7)
            16 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4d9)
            17 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4da)
            18 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4db)
            19 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4dc)
            20 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4dd)
            21 -> return fragment.requireView().findViewById<TextView>(R.id.dreamViewLookup_4de)
            22 -> return fragment.requireView().findViewById<RecyclerView>(R.id.dreamViewLookup_575)
            23 -> return fragment.requireView().findViewById<RecyclerView>(R.id.dreamViewLookup_57e)
            24 -> return fragment.requireView().findViewById<RecyclerView>(R.id.dreamViewLookup_582)
            25 -> return fragment.requireView().findViewById<RecyclerView>(R.id.dreamViewLookup_583)
            26 -> return fragment.requireView().findViewById<RecyclerView>(R.id.dreamViewLookup_586)
            27 -> return fragment.requireView().findViewById<View>(R.id.dreamViewLookup_5d3)
            28 -> return fragment.requireView().findViewById<ProgressBar>(R.id.dreamViewLookup_5d4)
        }


        // Any tag not matched above, such as a negative tag or one above 28, falls through to the
        // check_hoot_info text view.
        return fragment.requireView().findViewById<TextView>(R.id.check_hoot_info)
    }

}
