/*
 * Swaps the saved order of two outline items. Each item takes the other's index, its content is
 * reserialized to JSON and its step is saved, and then the adapter's selected index is set to
 * preIndex.
 */
package nian.so.outline

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.updateStep

class SwapStepCoroutine(private val outline: DreamStepsOfOutlineA,
                        private val preIndex: Int,
                        private val currentIndex: Int) {

    suspend fun run() {
        val preDataItem = outline.data[preIndex]
        val currentDataItem = outline.data[currentIndex]

        // Seconds since the epoch, shared so both steps carry an identical updateAt.
        val updateTime = System.currentTimeMillis() / 1000

        preDataItem.step.let {
            // With preIndex 2 and currentIndex 5, this item gets index 5 and the other gets 2.
            preDataItem.contentOfOutline.index = currentIndex
            it.content = GsonHelper.getInstance().toJson(preDataItem.contentOfOutline)
            it.updateAt = updateTime
            NianStore.getInstance().updateStep(it)
        }

        currentDataItem.step.let {
            currentDataItem.contentOfOutline.index = preIndex
            it.content = GsonHelper.getInstance().toJson(currentDataItem.contentOfOutline)
            it.updateAt = updateTime
            NianStore.getInstance().updateStep(it)
        }

        OutlineAdapter.updateSelectedIndex(preIndex)

    }
}
