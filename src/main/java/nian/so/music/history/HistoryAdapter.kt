/*
 * Lists music history entries in a RecyclerView, each row showing the entry's title and its count.
 * It uses the list passed at construction, and rows are bound by position.
 */
package nian.so.music.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class HistoryAdapter(val data: List<MusicHistoryShow>) :
        RecyclerView.Adapter<HistoryAdapter.VHItem>() {

    init {
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): MusicHistoryShow {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHItem {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_music_history, parent, false)
        return VHItem(itemView)
    }

    override fun onBindViewHolder(holder: VHItem, position: Int) {
        val musicHistoryShow = getValueAt(position)
        holder.info.text = musicHistoryShow.item.title
        holder.count.text = musicHistoryShow.count.toString()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Ids are just positions, so an id names a row slot rather than an entry, and reordering the
     * data gives an entry a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    class VHItem(val mView: View) : RecyclerView.ViewHolder(mView) {

        val info: TextView = mView.findViewById(R.id.info)
        val count: TextView = mView.findViewById(R.id.count)
    }
}
