/*
 * Suspending data access for a step's replies and for step deletion.
 */
package nian.so.repo

import nian.so.model.Step

interface IRepo {

    suspend fun queryReplyByStepId(stepId: Long): List<Step>

    suspend fun deleteStepById(stepId: Long)

}
