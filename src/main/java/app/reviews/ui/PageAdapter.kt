/*
 * Binds review pages to rows and supports drag reordering. Each bind reads one ReviewsPage and
 * attaches new PageItemClickListener instances that call this adapter's lambdas or open a color
 * picker, so a recycled holder never keeps an old item. Moves change pages in place, so the
 * caller's list sees the new order.
 */
package app.reviews.ui

import nian.so.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.tag.ItemMoveListener
import nian.so.helper.getStrColor
import nian.so.helper.useAccent
import nian.so.reviews.ReviewsPage
import java.util.Collections

class PageAdapter(
    private val pages: ArrayList<ReviewsPage>,
    val fragmentManager: FragmentManager,
    val onItemClick: (ReviewsPage) -> Unit,
    val onDelete: (ReviewsPage) -> Unit,
    val onEdit: (ReviewsPage) -> Unit,
) :
    RecyclerView.Adapter<PageViewHolder>(), ItemMoveListener {

    /**
     * Id of the page whose color picker PageItemClickListener last opened; -1 before any.
     */
    var selectedId: Long = -1

    /**
     * Swaps the two entries in the backing list before notifying, so the data matches what
     * RecyclerView shows after the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(pages, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val item = pages[position]
        holder.title.text = item.name

        // Bind checkbox state and listener
        holder.checkBox.isChecked = item.isCheck
        holder.checkBox.useAccent()
        // Checkbox taps go to onItemClick (kind 0).
        holder.checkBox.setOnClickListener(PageItemClickListener(this, item, 0))

        // Bind color view
        holder.colorView.showCircle()
        holder.colorView.setColor(item.color.getStrColor())
        holder.colorView.invalidate()
        holder.colorView.setOnClickListener(PageItemClickListener(item, this))

        // Bind tags
        val tags = item.tags

        for (textView in holder.tagViews) {
            textView.visibility = android.view.View.GONE
        }

        // Index of the last tag view to show, capped at 2: two tags give 1, so views 0 and 1 show
        // and view 2 hides; no tags give -1, so all hide.
        var bindNumber = 2
        if (tags.size < 3) {
            bindNumber = tags.size - 1
        }
        for (j in 0..2) {
            val textView = holder.tagViews[j]
            if (j <= bindNumber) {
                textView.visibility = android.view.View.VISIBLE
                textView.text = tags[j]
            } else {
                textView.visibility = android.view.View.GONE
                textView.text = ""
            }
        }

        // The more button deletes (kind 2); the title opens editing (any kind other than 0 to 2,
        // here 3).
        holder.moreButton.setOnClickListener(PageItemClickListener(this, item, 2))
        holder.title.setOnClickListener(PageItemClickListener(this, item, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }
}
