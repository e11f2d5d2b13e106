/*
 * Saves the order shown on the sort screen: on the IO dispatcher each dream gets its list position
 * as sortIndex and is written to NianStore, then a toast shows and the activity finishes.
 */
package app.action

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.updateDream

fun SortFragment.saveAndFinish() {
    launch {
        // Persist the new order, then close the screen
        withContext(Dispatchers.IO) {
            dreams.forEachIndexed { index, dream ->
                dream.sortIndex = index
                NianStore.getInstance().updateDream(dream)
            }
        }
        val app = App.instance
        AppLogHelper.showToast(0, "保存成功")
        activity?.finish()
    }
}
