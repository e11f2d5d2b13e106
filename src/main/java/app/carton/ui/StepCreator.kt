/*
 * Builds a type-725 step from the fragment's fields and inserts it.
 */
package app.carton.ui

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryStepByType

suspend fun StepCreator(viewModel: CartonEditFragment2): Long {
    val now = System.currentTimeMillis() / 1000
    val step = Step().apply {
        createAt = now
        updateAt = now
        content = CartonEditFragment2.buildCartonJson(viewModel)
        type = 725
    }
    val db = NianStore.getInstance()

    // 查找当前分类(lExt1)下最小的 iExt1
    val minIExt1 = db.queryStepByType(725)
        .filter { it.lExt1 == viewModel.stepId }
        .minByOrNull { it.iExt1 }

    val nianStore2 = NianStore.getInstance()
    // Sets iExt1 one below the smallest in this lExt1 group: a smallest of 3 gives 2, and an empty
    // group gives -1.
    step.iExt1 = ((minIExt1?.iExt1 ?: 0) - 1)
    step.lExt1 = viewModel.stepId
    return nianStore2.insertStep(step)
}
