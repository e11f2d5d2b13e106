package app.dream.ui

import nian.so.view.BaseActivity

// Runs on a background dispatcher; returns whether the dream was loaded and the adapter created.
suspend fun DreamStepsFragment.createStepAdapter(): Boolean =
    if (loadDreamData() && activity != null && isAdded) {
        // activity and isAdded are checked first because requireActivity() throws when detached;
        // the host must be a BaseActivity for the casts.
        adapter = MultiItemAdapterBase(
            requireActivity(),
            dataList,
            multiPhotoParams,
            (requireActivity() as BaseActivity).textSize,
            (requireActivity() as BaseActivity).textSpacing.toFloat(),
            true,
            listener,
            0
        )
        true
    } else {
        false
    }
