/*
 * Runs init on the IO dispatcher. If it returns true, this refreshes the adapter, images, name and
 * empty view; if false, it shows a toast and leaves the screen.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import nian.so.helper.loadDreamBgImage
import nian.so.helper.loadDreamImage
import nian.so.helper.toast

class PreInitSteps(private val outline: DreamStepsOfOutlineA) {
    suspend fun run() {
        if (withContext(Dispatchers.IO) { outline.init() }) {
            // These UI updates run after withContext returns, on the caller's dispatcher.
            outline.adapter?.notifyDataSetChanged()
            outline.dreamImage.loadDreamImage(outline.dream?.image)
            outline.dreamBg.loadDreamBgImage(outline.dream?.background)
            outline.updateDreamName()
            outline.emptyView()
        } else {
            outline.toast("记本已删除")
            outline.onBackPressed()
        }
    }

}
