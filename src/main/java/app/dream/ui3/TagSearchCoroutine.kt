package app.dream.ui3

import app.tag.SearchHelper
import nian.so.view.SearchA
import toast.Toasts

class TagSearchCoroutine(
    val searchActivity: SearchA,
) : suspend (A2.v_2) -> Unit {

    override suspend fun invoke(coroutineScope: A2.v_2) {
        val q = searchActivity.keyword

        val list = SearchHelper.tags

        // A keyword equal to a known tag name selects only that tag; any other keyword becomes the
        // custom tag.
        val contain = list.map { it.name }.contains(q)
        if (contain) {
            list.forEach { tag ->
                tag.selected = tag.name == q
            }
        } else {
            SearchHelper.customTag = q
        }

        Toasts.show(0, "搜索中...")
        val time = 500L
        A2.x_2.e(time)

        searchActivity.dispatchScopeChange()

    }
}
