/*
 * Deletes one money step on the IO dispatcher, then refreshes the data and shows a toast back on
 * the caller's context.
 */
package nian.so.money

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App

private suspend fun DreamStepsOfMoneyFragment.deleteItemAndRefresh(item: StepMoneyShow) {
    withContext(Dispatchers.IO){
        deleteMoneyStepOf(item)
    }
    refreshData()
    App.toast("删除成功")
}
