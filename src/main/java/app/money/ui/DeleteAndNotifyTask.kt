package app.money.ui

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteMoneyStep

/**
 * Deletes on IO, then reloads.
 */
suspend fun deleteAndNotify(fragment: CartonFragment, item: CartonItem) {
    withContext(Dispatchers.IO) {
        NianStore.getInstance().deleteMoneyStep(item.stepWithDream.step.id)
    }
    fragment.reloadMoney()
    CommonHelpers.toast(0, "删除成功")
}
