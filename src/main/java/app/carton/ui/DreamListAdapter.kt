/*
 * Feeds a RecyclerView from one of two sources chosen by the constructor. Kind 0 shows the tags of
 * a TagSelectFragment as selectable chips. Kind 1 shows a list of Dream objects with name, image
 * and a finished mark. getItemCount, getItemId, onCreateViewHolder and onBindViewHolder branch on
 * kind and cast source to the matching type, so kind and source must agree. moveItem reorders the
 * backing list in place for drag-to-reorder through ItemMoveListener.
 */
package app.carton.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.action.ColorViewHolder
import app.dreampicker.DreamClickListener
import app.dream.DreamProgressHelper
import app.tag.ItemMoveListener

import java.util.Collections

import nian.so.R
import nian.so.carton.TagUseShow
import nian.so.helper.loadImage
import nian.so.helper.useAccentText
import nian.so.model.Dream

class DreamListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {

    /**
     * 0 from the tag constructor, 1 from the dream-list constructor; every method except moveItem
     * branches on it.
     */
    val kind: Int
    val source: Any
    /**
     * In kind 0 this is the text color for unselected tags; in kind 1 it holds the padding value
     * passed in, which setPadding uses in pixels.
     */
    private val accentColor: Int

    constructor(fragment: TagSelectFragment) : super() {
        kind = 0
        source = fragment
        hasStableIds()
        accentColor = ContextCompat.getColor(fragment.requireContext(), R.color.color_3e8)
    }

    constructor(picker: DreamProgressHelper, dreamList: ArrayList<Dream>, padding: Int) : super() {
        kind = 1
        source = dreamList
        accentColor = padding
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (source as TagSelectFragment).tags.size
            else -> (source as ArrayList<*>).size
        }
    }

    override fun getItemId(position: Int): Long {
        return when (kind) {
            // Kind 0 uses the tag's own id, so rows keep their identity across changes; kind 1
            // falls back to the default, RecyclerView.NO_ID.
            0 -> ((source as TagSelectFragment).tags[position] as TagUseShow).id
            else -> super.getItemId(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_140, parent, false)
                TagViewHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_7d, parent, false)
                ColorViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val fragment = source as TagSelectFragment
                val show = fragment.tags[position] as TagUseShow
                val tagHolder = holder as TagViewHolder
                tagHolder.countView.visibility = android.view.View.GONE
                val container = tagHolder.rootLayout
                // A blank-named tag keeps its slot but is hidden with INVISIBLE rather than GONE,
                // so the rows around it don't shift; it also gets no click listener.
                if (show.name.isBlank()) {
                    container.visibility = android.view.View.INVISIBLE
                } else {
                    container.visibility = android.view.View.VISIBLE
                    container.setOnClickListener(DispatchClickListener(show, fragment, 2))
                    val nameText = tagHolder.nameView
                    nameText.text = show.name
                    if (show.selected) {
                        nameText.useAccentText()
                        container.select()
                    } else {
                        container.deselect()
                        nameText.useAccentText(accentColor)
                    }
                }
            }

            else -> {
                val colorHolder = holder as ColorViewHolder
                val colorItem: Dream = (source as ArrayList<*>)[position] as Dream
                if (colorItem.finish) {
                    colorHolder.selectedMark.visibility = View.VISIBLE
                } else {
                    colorHolder.selectedMark.visibility = View.GONE
                }
                colorHolder.colorName.text = colorItem.name
                colorHolder.rootView.setPadding(
                    0,
                    accentColor,
                    0,
                    accentColor
                )
                // Holders are reused, so alpha is reset on every bind.
                colorHolder.itemView.alpha = 1.0f
                colorHolder.colorSwatch.loadImage(colorItem.image)
                colorHolder.rootView.setOnClickListener(DreamClickListener(0))
            }
        }
    }

    /**
     * Moves the item at start to end by swapping neighbours one step at a time, so every item in
     * between shifts by one. Example: start=1, end=3 swaps (1,2) then (2,3), so old item 1 lands
     * at 3 and old items 2 and 3 become 1 and 2. The list is changed before notifyItemMoved so the
     * RecyclerView reads the new order.
     */
    override fun moveItem(start: Int, end: Int) {
        val list = source as ArrayList<*>
        if (start < end) {
            for (i in start until end) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in start downTo end + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
        notifyItemMoved(start, end)
    }
}
