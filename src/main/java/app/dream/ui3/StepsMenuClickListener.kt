package app.dream.ui3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.DreamStepsOfTodoActivity

/**
 * Taps on an open to-do row: kind 0 (its text) edits the step, kind 1 (its icon) asks to delete
 * it. The position is read at tap time, so a recycled holder acts on the row it now shows.
 */
class StepsMenuClickListener(
    private val activity: DreamStepsOfTodoActivity,
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        if (kind == 0) {
            activity.showEditFragment(position)
        } else {
            activity.showDeleteDialog(position)
        }
    }
}
