/*
 * Overwrites a step's image JSON with a new list and writes the step to the store.
 */
package app.dream.ui3

import nian.so.helper.GsonHelper
import nian.so.helper.StepTodoWrap
import nian.so.model.NianStore
import nian.so.model.updateStep

class SaveImagesJob(private val wrap: StepTodoWrap, private val images: ArrayList<String>?) {
    fun run() {
        val images: ArrayList<String>? = GsonHelper.images(wrap.step.images)
        if (images != null && images.size > 0) {
            // Here images is the local parsed list, which shadows the field, and this.images is
            // the new list. A step whose stored list parses to null or empty is left unchanged
            // even when new images are given.
            if (this.images != null) {
                wrap.step.images = GsonHelper.instance.toJson(this.images)
                val store = NianStore.getInstance()
                updateStep(store, wrap.step)
            }
        }
    }
}
