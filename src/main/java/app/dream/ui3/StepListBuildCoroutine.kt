/*
 * Queries all steps of the activity's dream and filters or reshapes them by mode. Text mode keeps
 * only steps with no images and non-blank content. Habit mode replaces each step with a copy whose
 * content is rebuilt from its parsed habit record. Otherwise every step is returned unchanged.
 */
package app.dream.ui3

import app.habit.ui.HabitReminderUtils
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllStepByDreamId
import nian.so.view.DreamMergePartActivity

/**
 * 语义：步骤的行构建
 */
class StepListBuildCoroutine(private val activity: DreamMergePartActivity) {

    suspend fun run(): ArrayList<Step> {
        val items = NianStore.getInstance()
            .queryAllStepByDreamId(
                activity.dreamId
            )
        val stepList = arrayListOf<Step>()
        if (activity.isTextMode) {
            for (step in items) {
                val hasImage = !step.images.isNullOrEmpty()
                // Example: a step with images is dropped even if it has text, and a step whose
                // text is only spaces is dropped as well.
                if (!hasImage && step.content.isNotBlank()) {
                    stepList.add(step)
                }
            }
        } else {
            if (activity.habitMode.value) {
                for (step in items) {
                    val stepHabitContent = HabitReminderUtils.parseStepContent(step.content)
                    // A new Step is built instead of editing the queried one, so the stored
                    // objects keep their content; createAt comes from the parsed record, not from
                    // the step.
                    val tempStep = Step().apply {
                        id = step.id
                        type = step.type
                        dreamId = step.dreamId
                        images = step.images
                        createAt = stepHabitContent.createTime.toLong()
                    }
                    // Example: type 0, useNFC true and info "x" give "打卡\n[NFC]\nx"; any other
                    // type adds no label, and trim removes the trailing newline.
                    val content = buildString {
                        if (stepHabitContent.type == 0) {
                            append("打卡").append("\n")
                        } else if (stepHabitContent.type == 1) {
                            append("补卡").append("\n")
                        }
                        if (stepHabitContent.useNFC) {
                            append("[NFC]").append("\n")
                        }
                        if (!stepHabitContent.info.isNullOrBlank()) {
                            append(stepHabitContent.info).append("\n")
                        }
                    }.trim()
                    tempStep.content = content
                    stepList.add(tempStep)
                }
            } else {
                stepList.addAll(items)
            }
        }
        return stepList
    }
}
