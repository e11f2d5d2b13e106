/*
 * RecyclerView adapter that shows link steps as cards with content, description, URL, optional
 * image and formatted creation date. The caller replaces the whole list through updateList. Taps
 * on a card or on its more button are reported back as adapter positions through the two
 * constructor callbacks, and the caller looks up the item itself.
 */
package nian.so.link

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.base.visibleWith
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.loadImage
import nian.so.helper.timeToLocalDate1000
import sa.nian.so.R

class LinkItemRecyclerViewAdapter(
    val context: Context,
    val dreamColor: Int,
    val click: (position: Int) -> Unit,
    val moreClick: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the adapter; updateList copies the given items into it, so later
     * changes to the caller's list are not seen until the next update.
     */
    val data = mutableListOf<StepLinkShow>()

    fun updateList(update: List<StepLinkShow>) {
        this.data.clear()
        this.data.addAll(update)
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    init {
        // Stable ids come from each item's id, which lets RecyclerView match rows across full
        // refreshes; this relies on ids being unique within the list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    private fun getValueAt(position: Int): StepLinkShow {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_link, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val hold = holder as ViewHolderItem
        hold.content.text = item.show.content

        hold.title.text = item.show.description
        hold.url.text = item.show.url

        hold.time.text = dfYYYY_MM_DD_.format(item.createAt.timeToLocalDate1000())

        hold.image.loadImage(item.show.imageUrl)
        hold.title.visibleWith(item.show.description)
        hold.image.visibleWith(item.show.imageUrl)

        hold.more.setOnClickListener {
            // Reads the position at tap time instead of capturing the bound one, so it follows
            // later moves; RecyclerView gives NO_POSITION (-1) while the row is being removed.
            moreClick(hold.adapterPosition)
        }
        hold.parentView.setOnClickListener {
            click(hold.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val url: TextView = view.findViewById(R.id.url)
        val content: TextView = view.findViewById(R.id.content)

        val time: TextView = view.findViewById(R.id.time)
        val image: ImageView = view.findViewById(R.id.image)
        val more: View = view.findViewById(R.id.more)

        val parentView: View = view.findViewById(R.id.parentView)
    }

}
