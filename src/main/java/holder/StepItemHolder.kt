package holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sa.nian.so.R

/**
 * A list row that shows one step's text.
 */
open class StepItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title)
}

/** The step row of the time widget's picker. */
class TimeStepItemHolder(view: View) : StepItemHolder(view)
