/*
 * Moves the outline item at currentIndex to preIndex: on the IO dispatcher it stores preIndex as
 * the moved item's index, then raises the stored index of each item in between by one, and
 * afterwards refreshes the list on the calling context.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.base.Dog
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.updateStep

class MoveCurrentToPreCoroutine(private val outline: DreamStepsOfOutlineA, private val currentIndex: Int, private val preIndex: Int) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // 当前这个
            val currentEntity: OutlineItem = outline.data[currentIndex]

            // One timestamp in seconds is shared by every step rewritten in this move.
            val updateTime = System.currentTimeMillis() / 1000
            currentEntity.step.apply {
                // Assigning preIndex outright, unlike the loop's increments, puts the moved item
                // exactly at preIndex whatever its old stored value was.
                currentEntity.contentOfOutline.index = preIndex
                currentEntity.step.content = GsonHelper.instance.toJson(currentEntity.contentOfOutline)
                currentEntity.step.updateAt = updateTime
                NianStore.getInstance().updateStep(currentEntity.step)
            }


            // Example: currentIndex 5, preIndex 2 raises the stored index of items 2, 3 and 4 by
            // one. If preIndex is not below currentIndex, nothing else changes.
            for (i in preIndex until currentIndex) {
                val item = outline.data[i]
                val step2update = item.step
                Dog.i("全部加1 index=$i")
                item.contentOfOutline.index += 1
                step2update.content = GsonHelper.instance.toJson(item.contentOfOutline)
                step2update.updateAt = updateTime
                NianStore.getInstance().updateStep(step2update)
            }
        }
        outline.updateListView()
    }
}
