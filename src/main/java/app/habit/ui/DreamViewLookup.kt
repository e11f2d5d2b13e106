package app.habit.ui

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nian.so.R

/**
 * Maps a tag to a view or an argument. Callers get Any? and must cast it to the type that tag
 * returns.
 */
class DreamViewLookup(private val fragment: DreamHabitFragment, private val tag: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (tag) {
            // View tags call requireView, which throws before the view exists. Tags 2 and 4 read
            // only the arguments.
            0 -> return fragment.requireView().findViewById<ProgressBar>(R.id.progressBar)
            1 -> return fragment.requireView().findViewById<TextView>(R.id.content_title)
            2 -> {
                fragment.arguments?.let {
                    // Returns an empty string when there are no arguments or no come4 entry.
                    return it.getString("come4") ?: ""
                } ?: return ""
            }
            3 -> return fragment.requireView().findViewById<ImageView>(R.id.content_header)
            4 -> {
                fragment.arguments?.let {
                    // Bundle.getLong returns 0 when the arguments lack dreamId. The result is -1
                    // only when there are no arguments at all.
                    return it.getLong("dreamId")
                } ?: return -1L
            }
            5 -> return fragment.requireView().findViewById<ImageView>(R.id.add_entry)
            6 -> return fragment.requireView().findViewById<FloatingActionButton>(R.id.fab_action)
            7 -> return fragment.requireView().findViewById<View>(R.id.accu_scroll)
            // Tags 8 to 28 look views up by fixed integer id. Each cast type must match the view
            // with that id.
            8 -> return fragment.requireView().findViewById<ProgressBar>(2131297137)
            9 -> return fragment.requireView().findViewById<TextView>(2131297139)
            10 -> return fragment.requireView().findViewById<View>(2131297486)
            11 -> return fragment.requireView().findViewById<ProgressBar>(2131297488)
            12 -> return fragment.requireView().findViewById<View>(2131297489)
            13 -> return fragment.requireView().findViewById<ProgressBar>(2131297491)
            14 -> return fragment.requireView().findViewById<TextView>(2131297492)
            15 -> return fragment.requireView().findViewById<TextView>(2131297495)
            16 -> return fragment.requireView().findViewById<TextView>(2131297497)
            17 -> return fragment.requireView().findViewById<TextView>(2131297498)
            18 -> return fragment.requireView().findViewById<TextView>(2131297499)
            19 -> return fragment.requireView().findViewById<TextView>(2131297500)
            20 -> return fragment.requireView().findViewById<TextView>(2131297501)
            21 -> return fragment.requireView().findViewById<TextView>(2131297502)
            22 -> return fragment.requireView().findViewById<RecyclerView>(2131297653)
            23 -> return fragment.requireView().findViewById<RecyclerView>(2131297662)
            24 -> return fragment.requireView().findViewById<RecyclerView>(2131297666)
            25 -> return fragment.requireView().findViewById<RecyclerView>(2131297667)
            26 -> return fragment.requireView().findViewById<RecyclerView>(2131297670)
            27 -> return fragment.requireView().findViewById<View>(2131297747)
            28 -> return fragment.requireView().findViewById<ProgressBar>(2131297748)
        }


        // Any tag not listed, whether negative or above 28, falls through to check_hoot_info.
        return fragment.requireView().findViewById<TextView>(R.id.check_hoot_info)
    }

}
