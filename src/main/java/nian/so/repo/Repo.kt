/*
 * A singleton IRepo backed by the NianStore instance. Each method forwards to the matching store
 * call, and any exception is rethrown unchanged to the suspending caller.
 */
package nian.so.repo

import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryReplyByStepId
import nian.so.model.Step

object Repo: IRepo {

    private val nianStore = NianStore.getInstance()

    override suspend fun queryReplyByStepId(stepId: Long): List<Step> {
        return try {
            nianStore.queryReplyByStepId(stepId)
        }catch (e: Exception){
            throw e
        }
    }

    override suspend fun deleteStepById(stepId: Long) {
        try {
            nianStore.deleteStep(stepId)
        }catch (e: Exception){
            throw e
        }
    }


}
