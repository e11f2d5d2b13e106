/*
 * Stamps the step whose id came in as the sid argument with the first selected tag. The tag's id
 * goes into lExt1 and the count of shows under that id goes into iExt1, and updateAt is set in
 * seconds before the step is saved.
 */
package app.carton.ui

import app.core.CommonHelpers
import nian.so.model.NianStore
import nian.so.model.queryStepById

internal class CartonStepStamper(private val owner: TagPickerFragment) {
    suspend fun stamp() {
        // first throws if no tag has s set.
        val tag = owner.selectedTags.first { it.s }
        val tagContent = tag.id
        val show = owner.tagAdapterLazy.value
        val sid = owner.arguments?.getLong("sid") ?: -1L
        val store = NianStore.getInstance()
        val step = store.queryStepById(sid)
        // If no step has that id, nothing is changed or saved.
        step?.apply {
            val desc = CartonShowRepo.queryShowsByParentId(tagContent).size
            lExt1 = tagContent
            iExt1 = desc
            updateAt = System.currentTimeMillis() / 1000
            CommonHelpers.updateStep("getInstance(...)", this)
        }
    }
}
