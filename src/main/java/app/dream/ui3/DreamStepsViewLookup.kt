/*
 * Looks up one view of a DreamStepsOfTodoActivity each time it is invoked, using the id that the
 * index i selects. Because findViewById runs on every call, the result reflects the current
 * layout, and it is null when that id is not in the layout.
 */
package app.dream.ui3

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import nian.so.R
import nian.so.view.DreamStepsOfTodoActivity

class DreamStepsViewLookup(private val i: Int, private val activity: DreamStepsOfTodoActivity) :
    Function0<Any?> {
    override fun invoke(): Any? {
        // Indexes 0 to 5 map to fixed ids. Any other value, including negative ones, falls through
        // to the dreams_book text view.
        when (i) {
            0 -> {
                return activity.findViewById<ImageView>(R.id.img_back)
            }
            1 -> {
                return activity.findViewById<TextView>(R.id.tv_title)
            }
            2 -> {
                return activity.findViewById<ImageView>(R.id.more_icon)
            }
            3 -> {
                return activity.findViewById<TextView>(R.id.wrap_words)
            }
            4 -> {
                return activity.findViewById<FloatingActionButton>(R.id.add)
            }
            5 -> {
                return activity.findViewById<RecyclerView>(R.id.recyclerview)
            }
            else -> {
                return activity.findViewById<TextView>(R.id.dreams_book)
            }
        }
    }
}
