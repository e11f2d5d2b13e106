/*
 * Binds StepLinkShow entries from the public items list into rows inflated from view_link_item,
 * filling each row's content, description, URL, creation day and image. Callers fill items and
 * notify the adapter themselves. Row ids come from each entry's id, so ids are expected to be
 * distinct.
 */
package app.link.sort

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import nian.so.R
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.loadImage
import nian.so.helper.timeToLocalDate1000
import nian.so.link.StepLinkShow

class StepLinkAdapter(
    context: Context,
    val onOpenListener: ClickHandlerAdapter,
    val onDeleteListener: ClickHandlerAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<StepLinkShow>()

    init {
        // Stable ids must be set before any observer registers, which RecyclerView otherwise
        // rejects; doing it in init keeps that order.
        this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemId(pos: Int): Long {
        return this.items[pos].id
    }

    override fun onBindViewHolder(_holder: RecyclerView.ViewHolder, position: Int) {
        val item = this.items[position]
        // The cast holds because onCreateViewHolder only builds LinkViewHolder.
        val holder = _holder as LinkViewHolder
        var showContent = item.show.content
        holder.contentView.text = showContent
        var des = item.show.description
        holder.titleView.text = des
        var url = item.show.url
        holder.urlView.text = url
        var time = dfYYYY_MM_DD_.format(item.createAt.timeToLocalDate1000())
        holder.timeView.text = time
        holder.iconView.loadImage(item.show.imageUrl)
        // A null or blank description or image URL hides that view, so rows without them collapse
        // instead of leaving gaps.
        holder.titleView.visibility = if (item.show.description.isNullOrBlank()) android.view.View.GONE else android.view.View.VISIBLE
        holder.iconView.visibility = if (item.show.imageUrl.isNullOrBlank()) android.view.View.GONE else android.view.View.VISIBLE
        holder.contentArea.setOnClickListener(HolderClickListener(this, holder, 0))
        holder.moreButton.setOnClickListener(HolderClickListener(this, holder, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_link_item, parent, false)
        return LinkViewHolder(view)
    }
}
