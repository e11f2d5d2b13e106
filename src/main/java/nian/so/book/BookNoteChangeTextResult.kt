/*
 * Saves makeContent's result into oldStep as JSON with a fresh update time and returns it, even
 * when oldStep is null.
 */
package nian.so.book

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.updateStep

internal fun BookNoteFragment.bookNoteChangeTextResult(): StepNoteContent {
    val content = makeContent()
    oldStep?.let {
        it.updateAt = System.currentTimeMillis() / 1000
        it.content = GsonHelper.instance.toJson(content)
        NianStore.getInstance().updateStep(it)
    }
    return content
}
