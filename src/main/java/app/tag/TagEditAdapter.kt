/*
 * Binds an editable list of TagShow entries to tag_edit_item rows and reports row and delete
 * clicks through DispatchClickListener with codes 20 and 21. Item ids come from each tag's index,
 * and moveItem reorders the tags in place so a drag keeps the list and the rows in step.
 */
package app.tag

import nian.so.helper.gone
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.DispatchClickListener
import nian.so.R
import nian.so.money.TagShow
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal

class TagEditAdapter(
    context: Context,
    val tags: ArrayList<TagShow>,
    val showHandle: Boolean,
    val showDelete: Boolean,
    val onSelect: (String) -> Unit,
    val onEdit: (Int) -> Unit,
    val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {

    init {
        setHasStableIds(true)
    }

    /**
     * Example: moving 0 to 2 in [A, B, C] removes A to leave [B, C], then inserts a copy at 2 for
     * [B, C, A]; the copy keeps index, so its item id is unchanged.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        val tag = tags[fromPosition]
        val tag2 = TagShow(tag.name, tag.index, tag.selected)
        tags.removeAt(fromPosition)
        tags.add(toPosition, tag2)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount() = tags.size

    override fun getItemId(position: Int): Long {
        return tags[position].index.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tagHolder = holder as TagViewHolder
        val tag = tags[position]
        tagHolder.tagName.text = tag.name
        if (tag.selected) {
            tagHolder.tagItem.select()
        } else {
            tagHolder.tagItem.deselect()
        }

        // The row listener gets the tag itself, while the delete listener below gets the holder.
        tagHolder.itemView.setOnClickListener(
            DispatchClickListener(
                this, tag, 20
            )
        )
        if (tag.selected) {
            tagHolder.tagName.typeFaceBold()
        } else {
            tagHolder.tagName.typeFaceNormal()
        }

        with(tagHolder.deleteButton) {
            if (showDelete) {
                setOnClickListener(
                    DispatchClickListener(
                        this@TagEditAdapter, tagHolder, 21
                    )
                )
            } else {
                // Without delete support the button is hidden and gets no listener.
                this.gone()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return TagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tag_edit_item, parent, false)
        )
    }
}
