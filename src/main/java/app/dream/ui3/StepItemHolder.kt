/*
 * Caches a step row's title, check box, icon and nested list. It also sets the title's text size
 * once from the constructor arguments.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.setSelectedTextSize2

class StepItemHolder(view: View,
						  oldAcceleration: Float,
						  pivotY: Int) : RecyclerView.ViewHolder(view) {
    val title: TextView =
            view.findViewById(R.id.text_todo_title)
    val checkBox: AppCompatCheckBox =
            view.findViewById(R.id.step_item_check)
    val icon: ImageView =
            view.findViewById(R.id.done_todo)
    val recycler: RecyclerView =
            view.findViewById(R.id.step_item_recycler)

    init {
        // oldAcceleration and pivotY are used only here and are not kept as fields.
        title.setSelectedTextSize2(oldAcceleration, pivotY)
    }

}
