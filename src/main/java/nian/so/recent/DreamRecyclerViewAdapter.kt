/*
 * Shows dreams as grid cells and reorders them in place when a drag reports a move. Each cell
 * shows the name, the image and a finished marker, with the given padding above and below. onMove
 * swaps neighbouring entries of the list it was given, so the caller sees the new order in that
 * same list object.
 */
package nian.so.recent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.tag.TagListItemTouchCallBack

import sa.nian.so.R

/**
 * list is declared read-only, but onMove swaps its entries through Collections.swap, so the list
 * passed in must be mutable at runtime.
 */
class DreamRecyclerViewAdapter(
    val listener: DreamsItemClickListener,
    val list: List<Dream>, val padding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    TagListItemTouchCallBack.OnItemTouchListener {

    private fun getValueAt(position: Int): Dream {
        return list[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_grid_dream, parent, false)
        return ViewHolderDream(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val holder = hold as ViewHolderDream
        val dream = getValueAt(position)
        // Both branches set the visibility, so a recycled holder never keeps the finished marker
        // of the dream it showed before.
        if (dream.finish) {
            holder.tag.visibility = View.VISIBLE
        } else {
            holder.tag.visibility = View.GONE
        }
        holder.textTitle.text = dream.name
        holder.mView.setPadding(0, padding, 0, padding)
        holder.itemView.alpha = 1f
        loadImage(holder.imageDream, dream.image)
        holder.mView.setOnClickListener {
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Moves one entry by adjacent swaps. Moving from 2 to 5 swaps (2,3), (3,4), (4,5), so the item
     * lands at 5 and the old entries 3 to 5 each shift up one place. Moving from 5 to 2 runs the
     * same steps downward.
     */
    override fun onMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }


    override fun onSwiped(position: Int) {

    }

    inner class ViewHolderDream(val mView: View) : RecyclerView.ViewHolder(mView) {
        val imageDream: ImageView = mView.findViewById(R.id.img_cell_dream_img)
        val textTitle: TextView = mView.findViewById(R.id.txt_cell_dream_title)
        val tag: View = mView.findViewById(R.id.tag_finish)

    }
}
