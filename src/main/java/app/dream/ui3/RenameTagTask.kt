/*
 * Renames fragment.tagName to newName and saves each changed step through updateStep. First it
 * edits steps from queryStepTags whose parsed content name matches and stores the re-serialized
 * JSON in content. Then, for each pending item, it swaps the name inside the menu tags and stores
 * that menu as JSON in sExt1.
 */
package app.dream.ui3

import nian.so.helper.GsonHelper
import nian.so.money.getStepTagShow
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryStepTags
import nian.so.model.updateStep

class RenameTagTask(private val fragment: TagEditFragment, private val newName: String) {
    fun run() {
        val tagName = fragment.tagName
        val dbHelper = NianStore.getInstance()

        val stepTags = dbHelper.queryStepTags()

        for (step in stepTags) {
            val content = step.content.getStepTagShow()

            if (content.name == tagName) {
                content.name = newName
                step.content = GsonHelper.instance.toJson(content)
                dbHelper.updateStep(step)
            }
        }

        // Pending items are rewritten even if their tags lack the old name. In that case remove
        // changes nothing and newName is still added.
        if (fragment.pendingItems.isNotEmpty()) {
            for (item in fragment.pendingItems) {
                val menu = getStepMenu(item)
                val name = fragment.tagName
                menu.tags.remove(name)
                menu.tags.add(newName)
                item.sExt1 = GsonHelper.instance.toJson(menu)
                dbHelper.updateStep(item)
            }
        }

    }
}
