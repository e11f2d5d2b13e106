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
        collectViews(view, R.id.stepImage_280, itemViews, R.id.stepImage_281, R.id.stepImage_284)
        collectViews(view, R.id.stepImage_285, itemViews, R.id.stepImage_286, R.id.stepImage_287)
        collectViews(view, R.id.header, itemViews, R.id.stepImage_289, R.id.stepImage_28a)

        collectViews(view, R.id.stepImage_28b, itemViews, R.id.stepImage_282, R.id.stepImage_283)
    }

    /**
     * Adds nothing beyond the base binding.
     */
    override fun bind(all: StepWithDream) {
        super.bind(all)
    }
}
