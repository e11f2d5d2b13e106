/*
 * Binds each DreamRecentStep into a list_item_dream_recent row showing the dream name and image,
 * the step's relative creation time and a content preview, and passes the tapped item to the
 * listener supplied by its owner. The adapter keeps a reference to the list it was given rather
 * than a copy, so the owner changes rows by mutating that list and then notifying the adapter.
 */
package nian.so.summary

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nian.so.habit.getHabitContent
import nian.so.helper.loadImage
import nian.so.helper.RelativeDateFormat
import nian.so.money.getClockContent
import nian.so.view.StepCardAdapterHelper

import sa.nian.so.R

class DreamRecentRecyclerViewAdapter(
    val data: List<DreamRecentStep>,
    val listener: (DreamRecentStep) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Row ids are the dream ids returned by getItemId.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int) = data[position]

    override fun getItemId(position: Int): Long {
        return getValueAt(position).dream.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_dream_recent, parent, false)
        return ViewHolderDreamRecent(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)

        val holder = hold as ViewHolderDreamRecent
        holder.itemView.setOnClickListener {
            listener(item)
        }

        holder.dreamName.text = item.dream.name
        // createAt is multiplied by 1000 before being formatted, e.g. 1500 becomes 1500000.
        holder.stepUpdateTime.text = RelativeDateFormat.format(item.step.createAt * 1000)

        // 301 audio, 701 clock, 201 video, 501 habit
        val content = when (item.step.type) {
            301 -> "[ 录音 ] ${item.step.content}"
            // Clock steps show the text StepCardAdapterHelper builds from the parsed content, with
            // every occurrence of its label prefix stripped.
            701 -> "[ 计时 ] ${StepCardAdapterHelper.getClockItem(item.step.content.getClockContent()).replace("计时: ", "")}"
            201 -> "[ 视频 ] ${item.step.content}"
            else -> {
                // The image check runs before the type 501 check, so a 501 step with non-blank
                // images gets the image label instead of the habit label.
                if (item.step.images.isNullOrBlank().not()) {
                    "[ 图片 ] ${item.step.content}"
                } else if (item.step.type == 501) {
                    "[ 打卡 ] ${item.step.content.getHabitContent().info.ifBlank { "" }}"
                } else {
                    item.step.content
                }
            }
        }
        holder.stepContent.text = content
        holder.dreamImage.loadImage(item.dream.image)
    }

    override fun getItemCount() = data.size
}
