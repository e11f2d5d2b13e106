package app.dream.ui3

import android.view.View
import nian.so.R
import nian.so.helper.StepWithDream
import app.core.collectViews

class StepWithDreamHolder constructor(view: View) : StepViewHolder4(view) {
    val itemViews: ArrayList<View> = arrayListOf()
    val headerView = view.findViewById<View>(R.id.dream_title_group)

    init {
        // The order of these calls decides the order of views gathered into itemViews: the image
        // slots 0..11 that BaseStepAdapter.onClick opens, the same ids as in ActionViewHolder.
        collectViews(view, 2131296896, itemViews, 2131296897, 2131296900)
        collectViews(view, 2131296901, itemViews, 2131296902, 2131296903)
        collectViews(view, 2131296904, itemViews, 2131296905, 2131296906)

        collectViews(view, 2131296907, itemViews, 2131296898, 2131296899)
    }

    /**
     * Adds nothing beyond the base binding.
     */
    override fun bind(all: StepWithDream) {
        super.bind(all)
    }
}
