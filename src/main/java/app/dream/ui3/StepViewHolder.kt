/*
 * RecyclerView holder for a step row that finds all its views once, in the constructor, so binding
 * code can reuse them. Besides the single views it builds two lists. One holds twelve image views
 * in a fixed order. The other holds text views gathered by CommonHelpers.collectViews from three
 * groups of ids, with one more id appended at the end.
 */
package app.dream.ui3

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import nian.so.R

class StepViewHolder : RecyclerView.ViewHolder {
    val subtitleView: TextView
    /**
     * Twelve image views; position n holds mood_week_day(n+1), e.g. position 0 is mood_week_day1.
     */
    val iconViews: ArrayList<ImageView>
    val titleView: TextView
    val frameView: View
    val containerView: View
    val checkBox: CheckBox
    val moreView: View
    val footerView: TextView
    val extraViews: ArrayList<TextView>

    constructor(itemView: View) : super(itemView) {
        // The fields are non-null, so a layout missing one of these ids makes construction fail
        // with a NullPointerException.
        this.frameView = itemView.findViewById(R.id.step_image_frame)
        this.containerView = itemView.findViewById(R.id.step_image_container)
        this.titleView = itemView.findViewById(R.id.clockStatsRefresh_745)
        this.checkBox = itemView.findViewById(R.id.step_check_box)
        this.moreView = itemView.findViewById(R.id.row_divider)
        this.subtitleView = itemView.findViewById(R.id.moneyViewLookup_72a)

        this.iconViews = arrayListOf<ImageView>()
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day1))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day2))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day3))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day4))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day5))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day6))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day7))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day8))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day9))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day10))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day11))
        this.iconViews.add(itemView.findViewById<ImageView>(R.id.mood_week_day12))

        this.footerView = itemView.findViewById(R.id.step_footer)

        this.extraViews = arrayListOf<TextView>()
        // Each call passes a first id, the target list and two more ids; the order inside
        // extraViews depends on collectViews.
        CommonHelpers.collectViews(itemView, R.id.clockStepHolder_6c5, this.extraViews, R.id.clockStepHolder_6c7, R.id.clockStepHolder_6c8)
        CommonHelpers.collectViews(itemView, R.id.clockStepHolder_6c9, this.extraViews, R.id.clockStepHolder_6ca, R.id.clockStepHolder_6cb)
        CommonHelpers.collectViews(itemView, R.id.clockStepHolder_6cc, this.extraViews, R.id.clockStepHolder_6cd, R.id.clockStepHolder_6ce)

        // Appended after the three groups, so it is the last element.
        this.extraViews.add(itemView.findViewById(R.id.clockStepHolder_6c6))
    }
}
