/*
 * Waits two seconds, queries the store for the dream's steps, counts their tags, and replaces the
 * owner's items with them, returning addAll's result, which is false when no tags are found.
 */
package app.dream.ui2

import kotlinx.coroutines.delay
import nian.so.model.NianStore
import nian.so.model.queryStepByDreamId

class StepLoader(
    private val owner: BelmeTraFragment2,
    private val dreamId: Long,
) {
    suspend fun load(): Boolean {
        delay(2000L)
        val store = NianStore.getInstance()
        val rawSteps = store.queryStepByDreamId(dreamId)
        val tags = if (rawSteps.isNullOrEmpty()) {
            emptyList()
        } else {
            nian.so.helper.AppHelpers.countStepTags(rawSteps)
        }

        val items = owner.items
        items.clear()
        return items.addAll(tags)
    }
}
