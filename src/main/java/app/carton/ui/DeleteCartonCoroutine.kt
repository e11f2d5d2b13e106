/*
 * Deletes a carton step and every step returned as its child, then reloads the list.
 */
package app.carton.ui

import nian.so.carton.CartonShow
import nian.so.model.NianStore
import nian.so.model.deleteStep

suspend fun DeleteCartonCoroutine(viewModel: DreamListFragment, carton: CartonShow) {
    // -1 clears the selection before the carton is removed.
    viewModel.selectedIndex = -1
    val cartonRepo: CartonShowRepo = viewModel.lazyLoader.value
    val id = carton.id
    val db = NianStore.getInstance()
    db.deleteStep(id)
    // 同时删除该卡片下的所有条目
    cartonRepo.queryShowsByParentId(id).forEach { show ->
        val nianStore = NianStore.getInstance()
        nianStore.deleteStep(show.sid)
    }
    viewModel.loadDreams()
}
