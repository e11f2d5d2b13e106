/*
 * Shows each blacklist entry as a row of its path text and a delete control, and passes that row's
 * item to the click callback when delete is tapped.
 */
package nian.so.music.blacklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

/**
 * The list is read by reference on every bind and count, so an owner that refills it must then
 * notify this adapter.
 */
class BlackListAdapter(
    val data: List<MusicBlackShow>,
    val click: (item: MusicBlackShow) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class VHItem(val mView: View) : RecyclerView.ViewHolder(mView) {
        val text: TextView = mView.findViewById(R.id.text)
        val delete: View = mView.findViewById(R.id.delete)
    }

    private fun getValueAt(position: Int) = data[position]
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return VHItem(layoutInflater.inflate(R.layout.list_item_music_black, parent, false))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val musicItem = getValueAt(position)
        (holder as VHItem).text.text = musicItem.item
        // Rebinding a recycled holder replaces its listener, so a tap reports the item bound last.
        holder.delete.setOnClickListener {
            click.invoke(musicItem)
        }
    }

    override fun getItemCount() = data.size
}
