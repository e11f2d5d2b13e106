/*
 * Binds a shared list of toolbar entries to rows that show a numbered label, an icon and a
 * checkbox. When the touch callback reports a drag, the rows are reordered in that same list. A
 * checkbox click is passed to func, which decides how the entry's show flag changes; the adapter
 * itself never writes show. Because onMove swaps the caller's list in place, that list keeps the
 * dragged order.
 */
package nian.so.recent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import nian.so.helper.useAccent
import nian.so.tag.TagListItemTouchCallBack

import sa.nian.so.R

class StepToolbarSettingAdapter(
    val data: List<StepToolbarShow>,
    private val func: (StepToolbarShow) -> Unit
):
    RecyclerView.Adapter<StepToolbarSettingAdapter.VH>(),
    TagListItemTouchCallBack.OnItemTouchListener {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_step_toolbar_setting, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        val name = StepToolbarDefaultStore.defaults[item.type]
        // The number is the position at bind time. For example, row 0 of type 1 reads "#0"
        // followed by that type's default label; a type missing from defaults renders "null".
        holder.name.text = "#$position $name"
        holder.check.isChecked = item.show
        holder.check.useAccent()
        val icon = StepToolbarDefaultStore.defaultIcons[item.type]
        // Skipped for types that have no icon entry.
        if (icon != null) {
            holder.icon.setImageResource(icon)
        }
        holder.check.setOnClickListener {
            func(item)
        }
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {
        val name: TextView = item.findViewById(R.id.name)
        val icon: ImageView = item.findViewById(R.id.icon)
        val check: AppCompatCheckBox = item.findViewById(R.id.check)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // Drag
    override fun onMove(fromPosition: Int, toPosition: Int) {
        // Collections.swap writes through the list, so the caller must pass a mutable list behind
        // the read-only List type.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    // Swipe
    override fun onSwiped(position: Int) {

    }
}
