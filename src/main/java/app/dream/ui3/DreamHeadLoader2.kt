/*
 * Loads the image of the dream with the activity's dreamId into dreamHead, passing null when no
 * dream is found.
 */
package app.dream.ui3

import nian.so.helper.loadImage
import nian.so.helper.queryDreamById
import nian.so.view.DreamMergePartActivity

class DreamHeadLoader2(private val activity: DreamMergePartActivity) {

    suspend fun run() {
        val dream = queryDreamById(activity.dreamId)
        loadImage(activity.dreamHead, dream?.image)
    }
}
