/*
 * Fills ReplyCountCache from all reply steps, counting how many replies share each commentCount.
 */
package app.reply

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllReply

internal suspend fun loadReplyCountsCoroutine() {
    val cache = ReplyCountCache.get()
    // A non-empty cache is kept as is, so counts load only once.
    if (cache.isNotEmpty()) {
        return
    }
    val replyList: List<Step> = NianStore.getInstance().queryAllReply()
    if (replyList.isEmpty()) {
        return
    }
    // Number of replies per comment count
    val counts = replyList.groupBy { it.commentCount }
    for ((key, value) in counts) {
        // Every reply needs a non-null commentCount, or !! throws.
        cache[key!!] = value.size
    }
}
