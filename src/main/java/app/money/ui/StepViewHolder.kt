/*
 * Holds the views of one step row that StepListAdapter binds in viewMode 1: the income and expense
 * amounts, the info text, three tag layouts with their texts, and the photo slots. The tag views
 * are also gathered into lists, so the adapter can put tag n into tagLayouts[n] and tagTexts[n].
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import nian.so.R

class StepViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val headerView: View = view.findViewById(R.id.top)

    val contentView: View = view.findViewById(R.id.card1)
    val bottomLine: View = view.findViewById(R.id.bottomLine)

    val inAmount: TextView = view.findViewById(R.id.inAmount)
    val outAmount: TextView = view.findViewById(R.id.outAmount)
    val tagLayout1: View = view.findViewById(R.id.tagLayout1)
    val tagLayout2: View = view.findViewById(R.id.tagLayout2)
    val tagLayout3: View = view.findViewById(R.id.tagLayout3)
    val infoText: TextView = view.findViewById(R.id.infoText)

    val photoContainer: View
    /**
     * bindPhotos fills these by index, so the order they are added in init decides which view
     * shows photo i.
     */
    val photoViews = arrayListOf<View>()
    val tagLayouts = arrayListOf<View>()
    val tagTexts = arrayListOf<TextView>()

    init {
        val tagText1: TextView = view.findViewById(R.id.tagText1)
        val tagText2: TextView = view.findViewById(R.id.tagText2)
        val tagText3: TextView = view.findViewById(R.id.tagText3)
        photoContainer = view.findViewById(R.id.imageLayout)
        // The order is 1, 2, 3 so that list index n matches tag n.
        tagLayouts.add(tagLayout1)
        tagLayouts.add(tagLayout2)
        tagLayouts.add(tagLayout3)
        tagTexts.add(tagText1)
        tagTexts.add(tagText2)
        tagTexts.add(tagText3)
        // Called four times, from itemLayout to itemLayout4, so the photo slots are added in that
        // order.
        CommonHelpers.collectViews(
                view, R.id.itemLayout, photoViews, R.id.itemView,
                R.id.itemTouch
        )
        CommonHelpers.collectViews(
                view, R.id.itemLayout2, photoViews, R.id.itemView2,
                R.id.itemTouch2
        )
        CommonHelpers.collectViews(
                view, R.id.itemLayout3, photoViews, R.id.itemView3,
                R.id.itemTouch3
        )
        CommonHelpers.collectViews(
                view, R.id.itemLayout4, photoViews, R.id.itemView4,
                R.id.itemTouch4
        )
    }
}
