package app.dream.ui

import app.dream.ui3.StepBaseActivity
import nian.so.view.DreamStepsRecyclerViewAdapter

// Runs on a background dispatcher; returns whether the dream was loaded and the adapter created.
suspend fun DreamStepsFragment.createStepAdapter(): Boolean =
    if (DreamStepsFragment.loadDreamData(this) && activity != null && isAdded) {
        // activity and isAdded are checked first because requireActivity() throws when detached;
        // the host must be a StepBaseActivity for the casts.
        adapter = DreamStepsRecyclerViewAdapter(
            requireActivity(),
            multiPhotoParams,
            stepList,
            listener,
            (requireActivity() as StepBaseActivity).textSize.toFloat(),
            (requireActivity() as StepBaseActivity).textSpacing.toFloat()
        )
        true
    } else {
        false
    }
