package lists

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.DreamMergeActivity

/**
 * The dreams that DreamMergeActivity offers as merge targets, one check box each; a row's check
 * state is mergeCandidates at the same position. kind is the click code the screen shares with
 * its merge button.
 */
class DreamMergeAdapter(val kind: Int, private val activity: DreamMergeActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = activity.selectedDreams.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = CheckBox(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as CheckBox
        row.setOnCheckedChangeListener(null)
        row.text = activity.selectedDreams[position].name
        row.isChecked = activity.mergeCandidates.getOrElse(position) { false }
        row.setOnCheckedChangeListener { _, checked ->
            val index = holder.bindingAdapterPosition
            if (index in activity.mergeCandidates.indices) activity.mergeCandidates[index] = checked
        }
    }
}
