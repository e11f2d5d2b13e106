/*
 * Loads the step for replyId into step; showReplyCoroutine runs it on IO.
 */
package app.reply

import nian.so.model.NianStore
import nian.so.model.queryStepById

internal suspend fun ReplyFragment.loadStepCoroutine() {
    step = NianStore.getInstance().queryStepById(replyId)
}
