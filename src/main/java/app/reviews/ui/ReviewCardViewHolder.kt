/*
 * Looks up, once per holder, every view a review card row binds: title, content, date, page name,
 * rating, icons, image, divider, count, top marker and edit button. Three tag slots are gathered
 * into one list through collectViews, and the tags container is appended after them.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import app.core.collectViews

class ReviewCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById<TextView>(R.id.title)
    val contentView = itemView.findViewById<TextView>(R.id.content_view)
    val dateView = itemView.findViewById<TextView>(R.id.date_view)
    val pageNameView = itemView.findViewById<TextView>(R.id.page_name)
    val ratingBar = itemView.findViewById<AppCompatRatingBar>(R.id.rating_bar)
    val expandView = itemView.findViewById<View>(R.id.expand_icon)
    val linkView = itemView.findViewById<View>(R.id.link_icon)
    val shadowView = itemView.findViewById<View>(R.id.shadow_view)
    val imageView = itemView.findViewById<ImageView>(R.id.image_view)
    val dividerView = itemView.findViewById<View>(R.id.divider_view)
    val countView = itemView.findViewById<TextView>(R.id.count_view)
    val moreView = itemView.findViewById<View>(R.id.more_view)
    val rateText = itemView.findViewById<TextView>(R.id.rate_text)
    val rateLayout = itemView.findViewById<View>(R.id.rate_layout)
    val topMarker = itemView.findViewById<View>(R.id.top_marker)
    val editButton = itemView.findViewById<View>(R.id.edit_button)
    /**
     * Entries are nullable because findViewById returns null when an id is missing from the
     * inflated layout.
     */
    val tagViews = arrayListOf<TextView?>()
    init {
        // Slots are collected in order 1, 2, 3. Their views land in the list in that order, so the
        // container added last is always the final element.
        collectViews(itemView, R.id.tag_view1, tagViews, R.id.tag_text1, R.id.tag_count1)
        collectViews(itemView, R.id.tag_view2, tagViews, R.id.tag_text2, R.id.tag_count2)
        collectViews(itemView, R.id.tag_view3, tagViews, R.id.tag_text3, R.id.tag_count3)
        tagViews.add(itemView.findViewById(R.id.tags_container))
    }

}
