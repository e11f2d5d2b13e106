/*
 * Loads the dream and builds the step adapter on the IO dispatcher, then attaches the adapter and
 * binds the images, name and info after returning to the caller's dispatcher.
 */
package app.dream.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.gone
import nian.so.helper.loadImage
import app.util2.AppLogHelper

suspend fun DreamStepsFragment.bindDreamAfterLoad() {
    val result = withContext(Dispatchers.IO) { createStepAdapter() }
    if (result) {
        moreView.gone()
        recyclerView.adapter = adapter
        recyclerView.adapter?.notifyDataSetChanged()
        bgImage?.loadImage(dream?.image)
        headerImage.loadImage(dream?.background, option = ImageHelper.optionOfRoundCorner12)
        emptyText?.text = dream?.name ?: ""

        bindDreamInfo()
    } else {
        // Reached when loading failed or the fragment was no longer attached.
        AppLogHelper.gloria(0, "稍后重试，或者记本已删除")
        requireActivity().onBackPressed()
    }
}
