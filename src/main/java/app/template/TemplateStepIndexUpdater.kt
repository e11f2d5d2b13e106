/*
 * Stores each template's list index in its step's iExt1 field, reloading the step by id from the
 * store before updating it.
 */
package app.template

import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

object TemplateStepIndexUpdater {
    fun update(fragment: TemplateListFragment2) {
        fragment.templates.forEachIndexed { index, templateShow ->
            val step = NianStore.getInstance().queryStepById(templateShow.stepId)
            step?.iExt1 = index
            NianStore.getInstance().updateStep(step)
        }
    }
}
