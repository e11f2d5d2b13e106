/*
 * Reloads the dream on the IO dispatcher, then stops the refresh indicator and rebinds the header
 * images, name, info and existing adapter.
 */
package app.dream.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage

suspend fun DreamStepsFragment.bindDreamHeader() {
    withContext(Dispatchers.IO) {
        DreamStepsFragment.loadDreamData(this@bindDreamHeader)
    }
    // Runs even if loading failed, because the load result is ignored.
    refreshLayout?.isRefreshing = false
    bgImage?.loadImage(dream?.image)
    headerImage.loadImage(dream?.background, option = ImageHelper.optionOfRoundCorner12)
    emptyText?.text = dream?.name ?: ""

    bindDreamInfo()

    recyclerView.adapter?.notifyDataSetChanged()

}
