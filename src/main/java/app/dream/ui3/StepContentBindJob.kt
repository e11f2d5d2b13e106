/*
 * Loads the step behind an image on the IO dispatcher, then writes a text summary into the
 * holder's counterText, shaped by step type. Money steps (401) get labelled lines, habit steps
 * (501) show parsed info, and all others show the raw content. Each form ends with the prefix, the
 * holder's type name and, on its own line, the holder's name.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianImage
import nian.so.helper.AppHelpers
import app.habit.ui.HabitReminderUtils

class StepContentBindJob(
    private val holder: ImagePageFragment,
    private val prefix: String,
    private val image: NianImage
) {
    suspend fun run() {
        val step = withContext(Dispatchers.IO) {
            StepQueryCoroutine(image).run()
        }
        when (step.type) {
            401 -> {
                val stepMoneyContent = AppHelpers.run { step.stepMoneyContentOf() }
                // When counterText is null, the safe call skips the assignment. The labels read
                // expense, income, tags, note and time. For example, type 0 with value 12.5, no
                // tags and info "lunch" gives lines for expense 12.5, note lunch and time, then
                // the prefix line.
                holder.counterText?.text = buildString {
                    // Only type 0 is labelled as expense, and every other type is labelled as
                    // income.
                    if (stepMoneyContent.type == 0) {
                        append("支出: ")
                        append(stepMoneyContent.value)
                        append('\n')
                    } else {
                        append("收入: ")
                        append(stepMoneyContent.value)
                        append('\n')
                    }
                    // The tags and note lines appear only when non-empty, while the time line is
                    // always written.
                    if (stepMoneyContent.tags.isNotEmpty()) {
                        append("标签: ")
                        append(stepMoneyContent.tags)
                        append('\n')
                    }
                    if (stepMoneyContent.info.isNotEmpty()) {
                        append("备注: ")
                        append(stepMoneyContent.info)
                        append('\n')
                    }
                    append("时间: ")
                    append(stepMoneyContent.createTime)
                    append('\n')
                    append("$prefix ${holder.typeName()} \n${holder.name}")
                }
            }

            501 -> {
                val stepHabitContent = HabitReminderUtils.parseStepContent(step.content)
                holder.counterText?.text =
                    "$prefix ${holder.typeName()} ${stepHabitContent.info} \n${holder.name}"
            }

            else -> {
                holder.counterText?.text =
                    "$prefix ${holder.typeName()} ${step.content} \n${holder.name}"
            }
        }
    }
}
