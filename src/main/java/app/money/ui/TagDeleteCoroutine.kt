/*
 * Deletes a money tag step on the IO dispatcher, then reloads the fragment's data, shows a toast
 * and posts an integer event on the default EventBus, in that order.
 */
package app.money.ui

import org.greenrobot.eventbus.EventBus
import app.core.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.AppLogHelper

class TagDeleteCoroutine(private val viewModel: StepMoneyFragment,private val tag: CartonItem) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        withContext(Dispatchers.IO) { deleteMoneyStepAction(tag) }

        viewModel.loadData()

        AppLogHelper.showToast(0, "删除成功")
        CommonHelpers.postIntEvent(161, EventBus.getDefault())
    }

}
