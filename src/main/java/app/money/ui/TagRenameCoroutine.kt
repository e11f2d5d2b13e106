/*
 * Renames a money tag entry. It reads the new value from the fragment's input, loads all money tag
 * steps, and calls updateMoneyTag with tagKey and that value for each step whose stored value
 * equals initialTag.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.money.updateMoneyTag
import nian.so.model.NianStore
import nian.so.model.queryMoneyTags

class TagRenameCoroutine(private val fragment: TagEditFragment) {
    suspend fun run() {
        val newTagValue = fragment.inputField.text.toString()
        val store = NianStore.getInstance()
        val steps = store.queryMoneyTags()
        steps.forEach { step ->
            val content = step.getMoneyTag()
            if (content.value == fragment.initialTag) {
                step.updateMoneyTag(fragment.tagKey, newTagValue)
            }
        }
    }
}
