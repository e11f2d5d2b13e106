/*
 * Inserts a new type 891 step holding the text and returns insertStep's result.
 */
package app.actions

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import java.util.UUID

suspend fun ChatListFragment.insertStepCoroutine(text: String): Long {
    val timestamp = System.currentTimeMillis() / 1000
    val step = Step()
    step.createAt = timestamp
    step.content = text
    step.type = 891

    // sExt2 holds a random UUID without dashes, 32 hex characters, followed by the current time in
    // milliseconds.
    val cleanUserId = UUID.randomUUID().toString().replace("-", "")
    step.sExt2 = cleanUserId + System.currentTimeMillis()
    return insertStep(NianStore.getInstance(), step)
}
