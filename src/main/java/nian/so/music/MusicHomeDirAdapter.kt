/*
 * Shows music directories as a list of names and highlights the row whose position equals
 * MusicRepositoryStore.currentDirPosition. Taps are reported to func with the row's current
 * position. swapDataSet replaces the list and redraws every row, which also refreshes the
 * highlight.
 */
package nian.so.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.music.helper.ThemeStore
import sa.nian.so.R

class MusicHomeDirAdapter(
        private val context: Context,
        private var data: List<MusicDir>,
        private val func: (position: Int) -> Unit
) : RecyclerView.Adapter<MusicHomeDirAdapter.ViewHolder>() {

    /**
     * Both colors are resolved once at construction, so a later theme change is not picked up by
     * this adapter.
     */
    private val colorSelected = ThemeStore.storeAccentColor
    private val colorUnSelected = ContextCompat.getColor(context, R.color.text_sub)

    private fun getValueAt(position: Int): MusicDir {
        return data[position]
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids come from the item's hashCode, so items with equal hash codes share an id.
     */
    override fun getItemId(position: Int): Long {
        return getValueAt(position).hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_music_home_dir, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getValueAt(position)
        holder.name.text = item.name

        if (position == MusicRepositoryStore.currentDirPosition) {
            holder.name.setTextColor(colorSelected)
        } else {
            holder.name.setTextColor(colorUnSelected)
        }

        holder.itemView.setOnClickListener {
            // layoutPosition is read at click time, so the callback gets the row's present
            // position rather than the position it was bound at.
            func.invoke(holder.layoutPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapDataSet(newData: List<MusicDir>) {
        // Copies the list so later changes to the caller's list do not affect the adapter.
        data = ArrayList(newData)
        notifyDataSetChanged()
    }

    class ViewHolder(val mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
        val name: TextView = mView.findViewById(R.id.name)
        val parentLayout: View = mView.findViewById(R.id.parentLayout)
    }
}
