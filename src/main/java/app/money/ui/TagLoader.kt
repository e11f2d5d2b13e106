/*
 * Reads all money tags from [NianStore] into the activity's tagList and drops duplicates. When the
 * activity edits an existing step, it also loads that step's money content, marks the tags the
 * content names, and syncs the step's images on the main thread. It returns the content for
 * [ContentLoader] to fill in, or null for a new or missing step. ContentLoader calls it on
 * Dispatchers.IO, and it switches to Main only for the image sync.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.money.getMoneyContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags
import nian.so.model.queryStepById
import nian.so.money.MoneyTag
import nian.so.money.NewMoneyStepA
import nian.so.money.StepMoneyContent

/**
 * 加载标签列表，并根据已有正文同步标签选中状态。
 */
class TagLoader(private val activity: NewMoneyStepA) {
    suspend fun load(): StepMoneyContent? {
        activity.tagList.clear()
        val queryMoneyTags = NianStore.getInstance().queryMoneyTags()
        val arrayList = ArrayList<MoneyTag>()
        if (queryMoneyTags.isNotEmpty()) {
            for (i in queryMoneyTags) {
                arrayList.add(i.getMoneyTag())
            }
        }
        val tagList = activity.tagList
        val distinctBy = HashSet<String>()
        val to = ArrayList<MoneyTag>()
        for (i in arrayList) {
            // Duplicates are detected by value, and the first tag seen is kept. Two tags valued
            // "food" leave only the earlier one.
            if (distinctBy.add(i.value)) {
                to.add(i)
            }
        }
        tagList.addAll(to)

        val stepId = activity.stepId
        // A stepId of 0 or less means there is no existing step, so no tag is marked and null is
        // returned.
        val content = if (stepId > 0L) {
        val queryStepById = NianStore.getInstance().queryStepById(activity.stepId)
        if (queryStepById != null) {
            val moneyContent = queryStepById.getMoneyContent()
            for (i in tagList) {
                // The stored tags form a comma-separated string. A tag is selected only when its
                // value equals one piece exactly, so "a,b" selects tags a and b but not "ab".
                val splitKt = moneyContent.tags.split(",")
                if (splitKt.isNotEmpty() && splitKt.isNotEmpty()) {
                    for (j in splitKt) {
                        if (j == i.value) {
                            i.selected = true
                            break
                        }
                    }
                }
            }
            // Image syncing finishes on the main thread before the content is returned.
            withContext(Dispatchers.Main) { SyncStepImagesTask(activity, queryStepById, null).invoke(this, null) }
            moneyContent
        } else null
    } else null
        return content
    }
}
