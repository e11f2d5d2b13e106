/*
 * Deletes one step from the store by its id, then has the view model reload the step list so
 * observers no longer see it.
 */
package app.link.sort

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStep

class DeleteStepLambda(private val stepId: Long, private val viewModel: LinkSortViewModel) {
    suspend operator fun invoke()   {
        NianStore.getInstance().deleteStep(stepId)

        withContext(Dispatchers.Main) {

        }
        viewModel.loadSteps()
    }
}
