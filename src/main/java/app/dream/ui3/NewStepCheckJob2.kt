/*
 * Opens the recent-image sheet only for a new step that was not started with shared content.
 */
package app.dream.ui3

import nian.so.view.NewStepA

class NewStepCheckJob2(private val activity: NewStepA) {
    suspend fun run() {
        if (activity.isNewStep && !activity.hasSharedContent) {
            NewStepA.showRecentImageSheet(activity)
        }
    }
}
