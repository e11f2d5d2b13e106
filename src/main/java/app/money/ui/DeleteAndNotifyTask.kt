package app.money.ui

import org.greenrobot.eventbus.EventBus
import app.core.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util2.AppLogHelper

/**
 * Deletes one money step of the ledger page, then posts event 161, on which the page
 * (CartonFragment.onEvent) reloads its list. The third argument is unused.
 */
class DeleteAndNotifyTask(private val fragment: CartonFragment, private val item: CartonItem, unused: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { deleteMoneyStepAction(item) }
        AppLogHelper.showToast(0, "删除成功")
        CommonHelpers.postIntEvent(161, EventBus.getDefault())
    }
}
