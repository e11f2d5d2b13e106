/*
 * Shows a numbered list of songs and colors the one the player reports as current in the theme
 * accent color. Each row shows the title, a 1-based number and a readable duration. Tapping a row
 * hands the whole list to MusicPlayerRemote as a queue starting at that row, then rebinds every
 * row so the highlight moves. The row's menu button opens a popup whose info item sends code 0 and
 * the song to menuClick. swapDataSet replaces the list with a copy and rebinds everything.
 */
package nian.so.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.MusicUtil
import nian.so.music.helper.ThemeStore
import sa.nian.so.R

class MusicHomeSongAdapter(
    private val context: Context,
    private var data: List<Song>,
    private val menuClick: (menu: Int, song: Song) -> Unit //菜单事件
) : RecyclerView.Adapter<MusicHomeSongAdapter.ViewHolder>() {

    private val colorSelected: Int

    private val colorUnSelected: Int

    init {
        // Ids come from Song.id through getItemId, so each song in data is expected to have its
        // own id.
        setHasStableIds(true)
        // Both colors are read once here, so an accent change made later shows only in a newly
        // built adapter.
        colorSelected = ThemeStore.storeAccentColor
        colorUnSelected = ContextCompat.getColor(context, R.color.text_main)
    }

    private fun getValueAt(position: Int): Song {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_song, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = getValueAt(position)
        holder.title.text = getSongTitle(song)
        // The number is the position plus one, so position 0 shows "1".
        holder.number.text = (position + 1).toString()

        // Every row sets all three colors in both branches, because a recycled view keeps whatever
        // color it was last given.
        if (checkCurrent(song)) {
            holder.title.setTextColor(colorSelected)
            holder.number.setTextColor(colorSelected)
            holder.time.setTextColor(colorSelected)
        } else {
            holder.title.setTextColor(colorUnSelected)
            holder.number.setTextColor(colorUnSelected)
            holder.time.setTextColor(colorUnSelected)
        }
        holder.time.text =
            MusicUtil.INSTANCE.getReadableDurationString(data[position].duration)

        holder.parentView.setOnClickListener {
            //播放
            MusicPlayerRemote.openQueue(data, holder.layoutPosition, true)
            // Rebinds all rows so the song played before loses the accent and the tapped song
            // gains it.
            notifyDataSetChanged()
        }
        holder.menu.setOnClickListener {
            val popupMenu = PopupMenu(it.context, it)
            popupMenu.menuInflater.inflate(R.menu.pop_music_item, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_info -> {
                        // Only the info item is handled, and it passes code 0. Every item click
                        // returns true, so the click counts as handled.
                        menuClick(0, song)
                    }
                }
                true
            }
            popupMenu.show()
        }
    }

    private fun checkCurrent(song: Song): Boolean {
        return MusicPlayerRemote.currentSong(song)
    }

    private fun getSongTitle(song: Song): String {
        return song.title ?: "-"
    }

    private fun getSongText(song: Song): String {
        return song.artistName ?: "-"
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapDataSet(newData: List<Song>) {
        // Copies newData, so later changes to the caller's list cannot change the rows without a
        // notify.
        data = ArrayList(newData)
        notifyDataSetChanged()
    }

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val time: TextView = mView.findViewById(R.id.time)
        val number: TextView = mView.findViewById(R.id.number)
        val parentView: View = mView.findViewById(R.id.parentView)
        val menu: View = mView.findViewById(R.id.menu)
    }
}
