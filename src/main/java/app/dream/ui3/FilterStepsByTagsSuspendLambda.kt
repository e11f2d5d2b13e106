/*
 * Fills the fragment's list with the steps of several dreams that match a tag search. Steps from
 * every dream id are merged and sorted. Tag rows are skipped. Each remaining step is passed to
 * StepListFragment.addStep when its tags match according to tagList and searchType. When prepare
 * is true, the finished items list is reversed.
 */
package app.dream.ui3

import app.tag.SearchHelper
import nian.so.helper.StepWithDream
import nian.so.model.NianStore
import nian.so.model.isNotTag
import nian.so.model.queryStepWithDreamBy
import nian.so.model.useItemData
import org.threeten.bp.LocalDate

suspend fun StepListFragment.filterStepsByTags(
    dreamIds: ArrayList<Number>,
    prepare: Boolean,
    tagList: ArrayList<String>,
    tags: HashSet<LocalDate>,
    searchType: Int,
) {
    val wraps = ArrayList<StepWithDream>()
    dreamIds.forEach {
        wraps.addAll(NianStore.getInstance().queryStepWithDreamBy(it.toLong(), false))
    }
    // Sorting is skipped for zero or one step, since there is nothing to order.
    if (wraps.size > 1) {
        wraps.sortWith(StepComparator(3))
    }
    wraps.forEach {
        useItemData(it)

        val stepMenu = it.stepMenu
        val tagsInStep = stepMenu.tags
        if (it.step.isNotTag()) {
            // An empty tagList matches only steps carrying SearchHelper.preselectedTag. With a
            // non-empty tagList, searchType 2 needs every tag, searchType 1 needs any one, and any
            // other value adds nothing.
            if (tagList.size == 0) {
                // 选择空标签时搜索所有标签加载空标签
                if (
                    tagsInStep.toSet().contains(SearchHelper.preselectedTag)
                ) {
                    StepListFragment.addStep(this, it, tags)
                }
            } else if (searchType == 2) {
                if (tagsInStep.toSet().containsAll(tagList.toSet())) {
                    StepListFragment.addStep(this, it, tags)
                }
            } else if (searchType == 1) {
                // An overlap makes the union smaller than the two sizes added together. For
                // example, step tags [a, b] and tagList [b, c] give len 4 but the set {a, b, c},
                // which has 3, so the step is added.
                val len = tagsInStep.size + tagList.size
                val set = HashSet<String>()
                set.addAll(tagsInStep.toSet())
                set.addAll(tagList.toSet())
                if (set.size < len) {
                    StepListFragment.addStep(this, it, tags)
                }
            }
        }

    }
    // This runs after every addStep call, so it reverses the whole list, not each dream's part.
    if (prepare) {
        items.reverse()
    }

}
