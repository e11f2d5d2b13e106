/*
 * Saves a new step and repoints the replies of each selected step to it. The value insertStep
 * returns is written into every reply's commentCount, with updateAt set in Unix seconds. Unless
 * keepSource is true, each source step is then deleted.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.insertStep
import nian.so.model.queryReplyByStepId
import nian.so.model.updateStep
import nian.so.view.StepSelected

class StepBatchSaver(
    private val step: Step,
    private val selectedSteps: List<StepSelected>,
    private val keepSource: Boolean
) {
  fun save() {
    val nianStore = NianStore.getInstance()
    val insertStep = nianStore.insertStep(step)
    for (selected in selectedSteps) {
      val reply = selected.step
      val queryReplyByStepId = NianStore.getInstance().queryReplyByStepId(reply.id.toLong())
      if (queryReplyByStepId.isNotEmpty()) {
        for (r in queryReplyByStepId) {
          r.commentCount = insertStep
          r.updateAt = System.currentTimeMillis() / 1000
          NianStore.getInstance().updateStep(r)
        }
      }
      // Deletion comes after the reply update, so the replies are moved before their source step
      // is removed.
      if (!keepSource) {
        NianStore.getInstance().deleteStep(selected.step.id.toLong())
      }
    }
  }
}
