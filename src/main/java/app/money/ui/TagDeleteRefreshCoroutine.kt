/*
 * Deletes the tag's stored steps on the IO dispatcher, then shows a toast and redraws the tag list
 * after the deletion finishes.
 */
package app.money.ui

import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA

suspend fun tagDeleteRefreshCoroutine(self: MoneyTagManagerA, item: MoneyTag) {
    withContext(Dispatchers.IO) {
        tagStepDeleteCoroutine(item, self)
    }
    showToast("删除成功")
    self.recyclerView.adapter?.notifyDataSetChanged()
}
