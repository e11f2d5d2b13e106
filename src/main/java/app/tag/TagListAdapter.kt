/*
 * Shows tags as tag_item rows, optionally with a count, and hands row clicks to a
 * DispatchingClickListener holding the row's position, code 6 and this adapter.
 */
package app.tag

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import nian.so.R
import nian.so.helper.inflateLayoutRes
import nian.so.money.TagShow

class TagListAdapter(
    val tags: ArrayList<TagShow>,
    context: Context,
    val counts: ArrayList<*>?,
    val onTagClick: (TagShow) -> Any?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        hasStableIds()
    }

    override fun getItemCount() = tags.size

    override fun getItemId(position: Int) = tags[position].index.toLong()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val tag = tags[position]
        val holder = hold as TagViewHolder
        val listener = DispatchingClickListener(position, 6, this)
        val tagView = holder.tagItem
        tagView.setOnClickListener(listener)
        val tagName = holder.tagName
        if (counts == null) {
            tagName.text = tag.name.toString()
        } else {
            // counts is read at the same position as tags, so it needs at least as many entries;
            // e.g. name Work with count 3 shows Work(3).
            tagName.text = "${tag.name}(${counts!![position]})"
        }
        // Both the text's selected state and the row's select or deselect follow tag.selected, so
        // a reused row is set either way.
        tagName.isSelected = tag.selected
        if (tag.selected) {
            tagView.select()
        } else {
            tagView.deselect()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateLayoutRes(R.layout.tag_item)!!
        return TagViewHolder(view)
    }
}
