/*
 * Rebuilds the shared ReplyCountCache on the background dispatcher by clearing it and then
 * counting every stored reply under its step's commentCount value.
 */
package app.reply

import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryAllReply

object ReplyCountLauncher {
    suspend operator fun invoke() = withContext(AppDispatchers.background) {
        ReplyCountCache.counts.clear()
        val replyList = queryAllReply(NianStore.getInstance())
        if (replyList.isNotEmpty()) {
            // Replies that share a commentCount become one entry holding their number; a null
            // commentCount makes checkNotNull throw after the map has already been cleared.
            replyList
                .groupBy { step -> step.commentCount }
                .forEach { (targetStepId, replies) ->
                    ReplyCountCache.counts[checkNotNull(targetStepId)] = replies.size
                }
        }
    }
}
