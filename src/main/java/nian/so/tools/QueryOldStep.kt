/*
 * Looks up the step with the fragment's stepId through NianStore, returning a nullable Step.
 */
package nian.so.tools

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById

internal suspend fun ToolsOfCountDownNewFragment.queryOldStep(): Step? {
    // 查询
    return NianStore.getInstance().queryStepById(stepId)
}
