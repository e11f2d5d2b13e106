/*
 * Shows audio entries as RecyclerView rows through the ItemViewType contract: layout id, count,
 * holder creation, then binding by index. Binding fills the time, the title and a subtitle joining
 * creation time, file size and dream name, then tints the row by its selected flag. Tapping an
 * unselected row passes the whole list, the item and its index to the optional listener. Selection
 * is never changed here, so the caller must update the items and rebind for the highlight to move.
 */
package nian.so.audio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.base.adapter.ItemViewType
import nian.so.helper.TimeStore
import nian.so.helper.getAudioTime
import nian.so.helper.getDfMMDD_HHMMSS_EEE
import sa.nian.so.R

class AudioFileItemType(
    private val list: List<AudioListItem>,
    private val listener: AudioPlayListener?
) : ItemViewType {

    interface AudioPlayListener {
        fun audioPlay(list: List<AudioListItem>, item: AudioListItem, index: Int)
    }
    
    override fun getLayoutId(): Int {
        return R.layout.list_item_audio_item
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewHolder(viewHolder: View): RecyclerView.ViewHolder {
        return ItemViewHolder(viewHolder)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // The cast assumes getViewHolder built this holder; any other holder type throws
        // ClassCastException.
        viewHolder as ItemViewHolder
        val audioItem = list[index]
        viewHolder.time.text =
            audioItem.file.audioTime?.let { it.getAudioTime().toString() } ?: ""
        viewHolder.title.text = audioItem.step.content.toString()
        viewHolder.sub.text = "${
            TimeStore.formatTime(
                audioItem.step.createAt,
                getDfMMDD_HHMMSS_EEE()
            )
        } / ${audioItem.file.fileSize} / ${audioItem.dream.name}"

        viewHolder.itemView.setOnClickListener {
            // Clicks on the already selected row are ignored, so audioPlay is not called for it
            // again.
            if (!audioItem.selected) {
                listener?.audioPlay(list, audioItem, index)
            }
        }

        viewHolder.itemView.context.resources.let { res ->
            val colorAccent = res.getColor(R.color.accent)
            val colorLine = res.getColor(R.color.line)
            val colorText = res.getColor(R.color.text_main)

            // Both branches set every tinted view, because recycled holders would otherwise keep
            // the previous row's colors.
            if (audioItem.selected) {
                viewHolder.image.setColorFilter(colorAccent)
                viewHolder.time.setTextColor(colorAccent)
                viewHolder.title.setTextColor(colorAccent)
            } else {
                viewHolder.image.setColorFilter(colorLine)
                viewHolder.time.setTextColor(colorText)
                viewHolder.title.setTextColor(colorText)
            }
        }
    }

    inner class ItemViewHolder(private val itemVIew: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemVIew) {
        /**
         * The views are looked up once per holder rather than on every bind.
         */
        val title = itemVIew.findViewById<TextView>(R.id.title)
        val time = itemVIew.findViewById<TextView>(R.id.time)
        val sub = itemVIew.findViewById<TextView>(R.id.sub)
        val image = itemVIew.findViewById<ImageView>(R.id.image)
    }
}
