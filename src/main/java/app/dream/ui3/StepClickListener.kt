package app.dream.ui3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.DreamStepsOfTodoActivity

internal class StepClickListener(
    private val activity: DreamStepsOfTodoActivity,
    private val holder: RecyclerView.ViewHolder,
    private val type: Int
) : View.OnClickListener {

    /**
     * Both type values open the edit fragment at the holder's current adapter position; the holder
     * must be a StepViewHolder.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> DreamStepsOfTodoActivity.showEditFragment((holder as StepViewHolder).adapterPosition, activity)
            else -> DreamStepsOfTodoActivity.showEditFragment((holder as StepViewHolder).adapterPosition, activity)
        }
    }
}
