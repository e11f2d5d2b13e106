/*
 * Loads the image of the activity's dream into its header view; if no dream is found, null is
 * passed as the image.
 */
package app.dream.ui3

import nian.so.helper.loadImage
import nian.so.helper.queryDreamById
import nian.so.view.DreamMergeActivity

class DreamHeadLoader(
    private val item: DreamMergeActivity,
) {
    suspend fun load() {
        val dream = queryDreamById(item.dreamId)
        loadImage(item.dreamImage, dream?.image)
    }
}
