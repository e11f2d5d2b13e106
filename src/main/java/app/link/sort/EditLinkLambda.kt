/*
 * Rewrites one stored step's content as the JSON of the given link item on the IO dispatcher and
 * stamps its update time. It then clears the view model's loading flag and reloads the list.
 */
package app.link.sort

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.link.StepLinkItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

class EditLinkLambda(private val viewModel: LinkSortViewModel,val stepId: Long,val item: StepLinkItem) {

    suspend operator fun invoke()   {
        withContext(Dispatchers.IO) {
            // Seconds since the epoch, the same unit addLink uses for createAt and updateAt.
            val timestamp = System.currentTimeMillis() / 1000
            val store = NianStore.getInstance()
            // An unknown id updates nothing, but the flag is still cleared and the list still
            // reloaded.
            store.queryStepById(stepId)?.let{ step ->
                step.updateAt = timestamp
                step.content = GsonHelper.getInstance().toJson(item)
                NianStore.getInstance().updateStep(step)

                withContext(Dispatchers.Main) {

                }

            }

        }
        viewModel.loadingLiveData.value = false
        viewModel.loadSteps()
    }
}
