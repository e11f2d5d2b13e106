/*
 * Shows the rating choices as grid cells, reading them straight from the fragment's selectedItems
 * list instead of keeping a copy. Item count, ids and bindings therefore follow whatever that list
 * currently holds.
 */
package nian.so.reviews

import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import nian.so.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.reviews.ui.TagViewHolder
import app.money.ui.DispatchClickListener

class ReviewsRatingAdapter(private val fragment: ReviewsRatingBottomMenuFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        hasStableIds()
    }

    override fun getItemCount(): Int {
        return fragment.selectedItems.size
    }

    /**
     * Returns the entry's own id, which for the rating list equals ten times its value.
     */
    override fun getItemId(position: Int): Long {
        return fragment.selectedItems[position].id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as TagViewHolder
        val item = fragment.selectedItems[position]

        val text = item.value.toString()

        h.title.text = text
        // A selected cell gets the selected layout and a bold title. Other cells are reset
        // explicitly, because a recycled holder may still show the previous item's state.
        if (item.selected) {
            h.layout.select()
            h.title.typeFaceBold()
        } else {
            h.layout.deselect()
            h.title.typeFaceNormal()
        }

        // Single choice: only the tapped id stays selected, and the rating goes to the card editor.
        h.itemView.setOnClickListener(DispatchClickListener(fragment, item, 14))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.reviews_tag_item_2, parent, false)
        )
    }
}
