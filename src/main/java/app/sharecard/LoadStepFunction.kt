/*
 * Fetches the step whose id is the launching intent's "stepId" extra from the NianStore instance;
 * without the extra the id is -1, and a null result throws from the !! operator.
 */
package app.sharecard

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.sharecard.ShareCardActivity

class LoadStepFunction(private val activity: ShareCardActivity) {
    suspend operator fun invoke(scope: CoroutineScope): Step {
        val store = NianStore.getInstance()
        return queryStepById(
            store,
            activity.intent.getLongExtra(
                "stepId",
                -1L
            )
        )!!
    }
}
