/*
 * For kind 0, deletes a step and relaunches reply counting on a main scope; for any other kind,
 * returns the step's replies. Both results are wrapped in Right.
 */
package app.reply

import store.AppStore
import either.Right
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nian.so.model.deleteStep
import nian.so.model.queryReplyByStepId
import result.None
import usecase.UseCase

class ReplyStepAction(private val kind: Int) : UseCase(2) {
    private val store = AppStore

    override suspend fun run(params: Long): Any = execute(params)

    suspend fun execute(stepId: Long): Any {
        return when (kind) {
            // kind 0 deletes the step, any other kind loads the replies of the step
            0 -> {
                store.nianStore.deleteStep(stepId)
                // The Right result is returned without waiting for this launch to finish.
                MainScope().launch {
                    ReplyCountLauncher()
                }
                Right(None())
            }
            else -> {
                val replyList = store.nianStore.queryReplyByStepId(stepId)
                Right(replyList)
            }
        }
    }
}
