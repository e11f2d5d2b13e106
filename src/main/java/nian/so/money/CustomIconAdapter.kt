/*
 * Shows a grid of icons whose drawables are looked up by name at bind time. Selected icons get the
 * default tint from useColorTint, and the others are tinted with text_sub2. A tap passes the
 * item's position to the caller's listener, which owns the selection state in data.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.useColorTint
import sa.nian.so.R

class CustomIconAdapter(
    val context: Context,
    val data: List<IconShow>,
    val listener: (position: Int) -> Unit,
) : RecyclerView.Adapter<ViewHolderCustomIcon>() {

    private val defaultIconColor = ContextCompat.getColor(context, R.color.text_sub2)
    private fun getValueAt(position: Int): IconShow {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCustomIcon {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_dialog_custom_tag_icon,
                parent,
                false
            )
        return ViewHolderCustomIcon(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolderCustomIcon, position: Int) {
        val icon = getValueAt(position)
        // Looks up the icon string as a drawable name in package "sa.nian.so". An unknown name
        // gives 0.
        val resId = holder.itemView.context.resources.getIdentifier(
            icon.icon,
            "drawable",
            "sa.nian.so"
        )

        holder.icon.setImageResource(resId)
        if (icon.selected) holder.icon.useColorTint()
        else holder.icon.useColorTint(defaultIconColor)

        // The position is captured when the row is bound, so the listener gets that index.
        holder.itemView.setOnClickListener {
            listener.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
