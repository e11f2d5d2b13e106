/*
 * Saves the fragment's current row order as each step's sort number, then shows a toast, posts an
 * event and finishes the hosting activity. It can be called directly or as a suspend function
 * taking a scope; the scope form ignores its scope and does the same work.
 */
package app.link.sort

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.model.NianStore
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus
import util.showToast

class SaveAndCloseLambda(
    private val fragment: LinkSortFragment,
    private val unused: Any? = null,
) : suspend (CoroutineScope) -> Unit {
    // The form in which ClickDispatcher launches it.
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke()   {
        withContext(Dispatchers.IO) {
            // 按当前列表顺序写入排序号
            fragment.linkItems.forEachIndexed { index, linkSortItem ->
                linkSortItem.step.iExt1 = index
                NianStore.getInstance().updateStep(linkSortItem.step)
            }
        }
        showToast(0, "保存成功")
        EventBus.getDefault().post(NianIntEvent(134))
        // activity is null once the fragment is detached, and then nothing is finished.
        fragment.activity?.finish()
    }
}
