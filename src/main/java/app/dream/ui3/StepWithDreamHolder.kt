package app.dream.ui3

import android.view.View
import nian.so.R
import nian.so.helper.StepWithDream
import app.core.collectViews

class StepWithDreamHolder constructor(view: View) : StepViewHolder4(view) {
    val itemViews: ArrayList<View> = arrayListOf()
    val headerView = view.findViewById<View>(R.id.dream_title_group)

    init {
        // The order of these calls decides the order of views gathered into itemViews: left,
        // middle, right, then more.
        collectViews(view, R.id.indicator_left, itemViews, R.id.habit_icon, R.id.action_open)
        collectViews(view, R.id.indicator_middle, itemViews, R.id.habit_icon2, R.id.action_open2)
        collectViews(view, R.id.indicator_right, itemViews, R.id.habit_icon3, R.id.action_open3)

        collectViews(view, R.id.indicator_more, itemViews, R.id.habit_line, R.id.habit_menu)
    }

    /**
     * Adds nothing beyond the base binding.
     */
    override fun bind(all: StepWithDream) {
        super.bind(all)
    }
}
