/*
 * Loads the saved share-card style into ShareCardState on the IO dispatcher: the first step of
 * type 702 supplies stepId, and its JSON content becomes the setting. With no such step, stepId is
 * -1 and a default setting is used.
 */
package app.sharecard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepsByType
import nian.so.sharecard.ShareCardSetting

suspend fun loadShareCardSetting() {
    withContext(Dispatchers.IO) {
        val list = queryStepsByType(NianStore.getInstance(), 702)

        if (list.isNotEmpty()) {
            val step = list[0]
            ShareCardState.stepId = step.id
            ShareCardState.setting =
                GsonHelper.getInstance().fromJson<ShareCardSetting>(
                    step.content,
                    ShareCardSetting::class.java
                )
        } else {
            ShareCardState.stepId = -1
            ShareCardState.setting = ShareCardSetting()
        }
    }
}
