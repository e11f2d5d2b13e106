/*
 * Passes the repo and the item's sid to InsertMinStepJob on the IO dispatcher, waits 300 ms on
 * Main, then reloads the list.
 */
package app.carton.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.carton.ItemOfCartonShow

suspend fun ShowCartonItemCoroutine(viewModel: DreamListFragment, item: ItemOfCartonShow) {
    val cartonRepo: CartonShowRepo = viewModel.lazyLoader.value

    withContext(Dispatchers.IO) {
        InsertMinStepJob(cartonRepo, item.sid)
    }

    withContext(Dispatchers.Main) {
        delay(300L)
    }
    // 重新加载列表
    viewModel.loadDreams()
}
