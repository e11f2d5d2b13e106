/*
 * Saves the current input text as a new tag step on the IO dispatcher, marks that text as
 * selected, then reloads the tag list.
 */
package app.tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.money.TagShow

suspend fun TagFragment.addTag() {
    // The new tag's id is the current list size, so with 3 tags loaded it gets id 3.
    val newId = allTags.size
    val content = getInputText()
    withContext(Dispatchers.IO) {
        val nowMillis = System.currentTimeMillis() / 1000
        val step = Step()
        step.createAt = nowMillis
        step.updateAt = nowMillis
        val currentTime = TagShow(content, newId, false)
        step.content = GsonHelper.getInstance().toJson(currentTime)
        step.type = 403
        NianStore.getInstance().insertStep(step)
    }
    selectedNames.add(getInputText())

    reloadTags()
}
