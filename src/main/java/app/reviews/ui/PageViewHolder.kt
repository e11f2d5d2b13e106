/*
 * Caches a page row's title, checkbox, color view, more button and exactly three tag views;
 * PageAdapter shows or hides the tag views by index 0 to 2.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2

class PageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.text_title)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
    val colorView: CustomColorView2 = view.findViewById(R.id.color_view)
    val moreButton: View = view.findViewById(R.id.more_button)


    /**
     * The order matters: PageAdapter fills these by index.
     */
    val tagViews = listOf<TextView>(
        view.findViewById(R.id.text_tag1),
        view.findViewById(R.id.text_tag2),
        view.findViewById(R.id.text_tag3),
    )

}
