package app.dream.ui3

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers

class StepViewHolder : RecyclerView.ViewHolder {
    val subtitleView: TextView
    val iconViews: ArrayList<ImageView>
    val titleView: TextView
    val frameView: View
    val containerView: View
    val checkBox: CheckBox
    val moreView: View
    val footerView: TextView
    val extraViews: ArrayList<TextView>

    /**
     * Every view is looked up once here, so binding reads fields instead of searching the tree on
     * each bind.
     */
    constructor(itemView: View) : super(itemView) {
        this.frameView = itemView.findViewById(2131296994)
        this.containerView = itemView.findViewById(2131296990)
        this.titleView = itemView.findViewById(2131298117)
        this.checkBox = itemView.findViewById(2131297786)
        this.moreView = itemView.findViewById(2131297543)
        this.subtitleView = itemView.findViewById(2131298090)

        // List position is the slot index. It differs from id order: the last three ids sort
        // numerically right after the first one.
        this.iconViews = arrayListOf<ImageView>()
        this.iconViews.add(itemView.findViewById<ImageView>(2131296977))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296981))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296982))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296983))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296984))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296985))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296986))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296987))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296988))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296978))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296979))
        this.iconViews.add(itemView.findViewById<ImageView>(2131296980))

        this.footerView = itemView.findViewById(2131298058)

        this.extraViews = arrayListOf<TextView>()
        // Three groups are collected in turn, then one more view is appended. Indexes into
        // extraViews follow that order.
        CommonHelpers.collectViews(itemView, 2131297989, this.extraViews, 2131297991, 2131297992)
        CommonHelpers.collectViews(itemView, 2131297993, this.extraViews, 2131297994, 2131297995)
        CommonHelpers.collectViews(itemView, 2131297996, this.extraViews, 2131297997, 2131297998)

        this.extraViews.add(itemView.findViewById(2131297990))
    }
}
