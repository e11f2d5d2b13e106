/*
 * Prepares the tag state for the activity's keyword, shows a searching toast, suspends for 500 ms
 * and then calls dispatchScopeChange on the activity.
 */
package app.dream.ui3

import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import app.tag.SearchHelper
import nian.so.view.SearchA
import toast.Toasts

class TagSearchCoroutine(
    val searchActivity: SearchA,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val q = searchActivity.keyword

        val list = SearchHelper.tags

        // An exact name match selects that tag and deselects all others. With no match, the
        // keyword becomes preselectedTag and the current selections stay as they are.
        val contain = list.map { it.name }.contains(q)
        if (contain) {
            list.forEach { tag ->
                tag.selected = tag.name == q
            }
        } else {
            SearchHelper.preselectedTag = q
        }

        Toasts.show(0, "搜索中...")
        val time = 500L
        delay(time)

        searchActivity.dispatchScopeChange()

    }
}
