/*
 * Holds a group row's title and four extra views, looked up once per holder.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepGroupHolder(val root: View) : RecyclerView.ViewHolder(root) {

    val title = root.findViewById<TextView>(R.id.step_group_title)!!

    val extraViews = arrayListOf<View>().apply {
        root.findViewById<View>(R.id.step_group_work1)!!
                .let { add(it) }
        root.findViewById<View>(R.id.step_group_work2)!!
                .let { add(it) }
        root.findViewById<View>(R.id.step_group_work3)!!
                .let { add(it) }
        root.findViewById<View>(R.id.todo_group_menu)!!
                .let { add(it) }
    }
}
