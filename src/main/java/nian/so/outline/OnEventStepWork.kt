/*
 * Inserts a new outline step built from the event's value, type and level for the current dream,
 * then pushes every existing item at or after the adapter's selected index one place later, saving
 * each change. It runs synchronously on whatever thread calls run.
 */
package nian.so.outline

import nian.so.base.Dog
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.updateStep

class OnEventStepWork(private val outline: DreamStepsOfOutlineA, private val event: OutlineStepAction)  {
    fun run() {
        val updateTime = System.currentTimeMillis() / 1000
        val dreamId = outline.dreamId
        val step = Step().apply {
            createAt = updateTime
            updateAt = updateTime
            this.dreamId = dreamId
            val outlineStepContent = outline.makeStepContentOfOutline(event.value, event.type, event.level)
            content = GsonHelper.instance.toJson(outlineStepContent)
            type = 705
        }
        NianStore.getInstance().insertStep(step)

        // Items at or after the selected position move down by one
        val index = OutlineAdapter.querySelectedIndex()
        outline.data.forEachIndexed { localIndex, current ->
            val step2update = current.step
            if (localIndex >= index) {
                Dog.i("需后延的 index=$localIndex")
                // Sets the index from the list position instead of incrementing it, so selected
                // index 2 gives items 2, 3 and 4 the stored indexes 3, 4 and 5, while earlier
                // items stay unchanged.
                current.contentOfOutline.index = localIndex + 1
                step2update.content = GsonHelper.instance.toJson(current.contentOfOutline)
                step2update.updateAt = updateTime
                NianStore.getInstance().updateStep(step2update)
            }
        }
    }
}
