/*
 * Writes each shown item's position back to storage. For each entry of mutableSelection it loads
 * the step by id, sets the countdown item's index to position plus one, stamps updateAt in seconds
 * and saves it, so the first row gets index 1.
 */
package app.countdown.ui

import app.core.CommonHelpers
import nian.so.helper.GsonHelper
import nian.so.helper.getCountDownItem
import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun UpdateCountDownCoroutine(viewModel: CountDownViewModel) {
    viewModel.mutableSelection.value?.forEachIndexed { index, it ->
        NianStore.getInstance().queryStepById(it.id)?.let {
            it.content = GsonHelper.getInstance().toJson(
                it.content.getCountDownItem().copy(index = index + 1L)
            )
            it.updateAt = System.currentTimeMillis() / 1000
            CommonHelpers.updateStep("getInstance(...)", it)
        }
    }
}
