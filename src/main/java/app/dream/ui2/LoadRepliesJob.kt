/*
 * Joins each stored reply to its step and that step's dream, groups the replies by step, orders
 * the groups and the replies within them, and puts a type-1 header copy before each group. Replies
 * whose step or dream is missing, or whose dream name is blank, are skipped. The result replaces
 * owner.allItems. owner.items receives it only when the app bar is not hidden.
 */
package app.dream.ui2

import app.sort.SortComparator
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.queryAllReply
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.tools.MainReplyItem
import org.threeten.bp.temporal.ChronoUnit

class LoadRepliesJob(private val owner: ReplyListFragment2) {
    suspend fun run() {
        val queryAllReply = NianStore.getInstance().queryAllReply()
        val tempPairs = mutableListOf<MainReplyItem>()

        for (reply in queryAllReply) {
            // Each reply must have a non-null commentCount, which is read here as the step id.
            val step = NianStore.getInstance().queryStepById(reply.commentCount!!) ?: continue
            val dream = NianStore.getInstance().queryDreamById(step.dreamId) ?: continue
            if (dream.name.isNullOrBlank()) continue

            val replyTimeLocal = reply.createAt.timeToLocalDateTime1000()
            val stepTimeLocal = step.createAt.timeToLocalDateTime1000()
            // Type 301 or 201 is labelled even when content exists. Otherwise blank content gets
            // the image label only when images starts with "[".
            val stepContent = when {
                step.type == 301 -> "[音频]"
                step.type == 201 -> "[视频]"
                step.content.isNotBlank() -> step.content
                step.images?.startsWith("[") == true -> "[图片]"
                else -> "[未知格式]"
            }

            // Counts whole days, e.g. a step at 10:00 on day 1 and a reply at 09:00 on day 3 give
            // 1.
            val timeGap = ChronoUnit.DAYS.between(stepTimeLocal, replyTimeLocal)
            val oneItem = MainReplyItem(
                reply.id,
                reply.content,
                step.id,
                stepContent,
                stepTimeLocal,
                replyTimeLocal,
                dream.name,
                timeGap,
            )
            tempPairs.add(oneItem)
        }

        val groupBy = tempPairs.groupBy { it.stepId }
        val sortedBy = groupBy.keys.sortedWith(SortComparator(6))
        val finalList = mutableListOf<MainReplyItem>()
        for (num in sortedBy) {
            val groupList = groupBy[num]!!
            val sortedGroup = groupList.sortedWith(SortComparator(7))
            // the first reply of each step is preceded by a header copy of it
            val oneStepItem: MainReplyItem = sortedGroup.first()
            for (pair in sortedGroup) {
                if (oneStepItem == pair) {
                    finalList.add(pair.copy(type = 1))
                }
                finalList.add(pair)
            }
        }

        owner.allItems.clear()
        owner.allItems.addAll(finalList)
        owner.items.clear()
        if (!owner.shouldHideAppbar) {
            owner.items.addAll(owner.allItems)
        }
        // The caller redraws the list on the main thread once this returns.
    }
}
