/*
 * Shows each TagShow as a row whose background and font weight follow its selected flag. Row taps
 * and the popup menu's edit and delete items report the row's current position to the three
 * callbacks, which own any change to the data. The touch callback's onMove reorders the shared
 * data list in place and notifies the view. Stable ids come from each tag's index, so a row keeps
 * its identity while it moves.
 */
package nian.so.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import nian.so.money.TagShow
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import nian.so.view.component.NianLinearLayout

import sa.nian.so.R

class TagListAdapter(
    private val context: Context,
    private val data: MutableList<TagShow>,
    private val canEdit:Boolean,
    private val changeSelected: (position: Int) -> Unit,
    private val deleteClick: (position: Int) -> Unit,
    private val editClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<TagListAdapter.ViewHolder>(),
    TagListItemTouchCallBack.OnItemTouchListener {

    init {
        // Stable ids require each TagShow.index in data to be unique, because getItemId returns
        // that index.
        setHasStableIds(true);
    }

    private fun getValueAt(position: Int): TagShow {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).index.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_tag, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val value = getValueAt(position)
        holder.name.text = value.name
        if (value.selected) {
            // Both calls must run on every bind because recycled views keep the style of their
            // previous item.
            holder.parentLayout.useAccent()
        } else {
            holder.parentLayout.useNormal()
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, so it stays correct after moves that
            // did not rebind this holder.
            changeSelected.invoke(holder.adapterPosition)
        }
        if (value.selected) {
            holder.name.typeFaceBold()
        } else {
            holder.name.typeFaceNormal()
        }
        holder.more.setOnClickListener {
            // The position is also resolved at tap time and is captured by the popup's listener
            // when the popup opens.
            pop(holder.adapterPosition, it)
        }
    }

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val name: TextView = mView.findViewById(R.id.name)
        val label: ImageView = mView.findViewById(R.id.label)
        val more: View = mView.findViewById(R.id.more)
        val parentLayout: NianLinearLayout = mView.findViewById(R.id.parentLayout)
    }

    /**
     * canEdit only chooses which menu resource is inflated. Only menu_edit and menu_delete trigger
     * callbacks; every click returns true, so the menu treats it as handled.
     */
    private fun pop(position: Int, view: View) {
        val menu = PopupMenu(view.context, view)
        if (canEdit) {
            menu.menuInflater.inflate(R.menu.pop_tag_edit, menu.menu)
        } else {
            menu.menuInflater.inflate(R.menu.pop_tag, menu.menu)
        }
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_edit -> {
                    editClick.invoke(position)
                }
                R.id.menu_delete -> {
                    deleteClick.invoke(position)
                }
            }
            return@setOnMenuItemClickListener true
        }
        menu.show()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * removeAt shifts the later items down, so add puts the copy exactly at toPosition. For
     * example, moving 0 to 2 in [A,B,C] gives [B,C,A]. The index is copied unchanged, so the row
     * keeps its stable id.
     */
    override fun onMove(fromPosition: Int, toPosition: Int) {
        val dt = data[fromPosition]
        val tag = TagShow(dt.name, dt.index, dt.selected)
        data.removeAt(fromPosition)
        data.add(toPosition, tag)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * A swipe leaves data and the adapter unchanged.
     */
    override fun onSwiped(position: Int) {

    }
}
