/*
 * Stores today's local date as the user's review day, then builds a summary string from the
 * ReviewSum counts, with one formatPrefix segment per count.
 */
package app.dream.ui3

import nian.so.helper.ReviewSum
import nian.so.helper.TimeStore
import nian.so.helper.setUserReviewDay
import nian.so.view.MainA

class ReviewSummaryTask(
    private val activity: MainA,
    private val sum: ReviewSum
) {
    fun run(): String {
        val currentReviewId = TimeStore.currentLocalDate.toString()

        // The review day is saved before the count check, so it is recorded even when the returned
        // string is empty.
        setUserReviewDay(activity, currentReviewId)

        var show = ""

        // Only these four counts decide whether anything shows. With steps, images, video and
        // audio all 0 and reply 3, the result is empty.
        val totalCount = sum.steps + sum.images + sum.video + sum.audio

        if (totalCount > 0) {
            show = "往年今日: " + activity.formatPrefix(sum.steps,
                "进展"
            ) + activity.formatPrefix(sum.images,
                "图片"
            ) + activity.formatPrefix(sum.video,
                "视频"
            ) + activity.formatPrefix(sum.audio,
                "音频"
            ) + activity.formatPrefix(sum.reply,
                "回应"
            ) + activity.formatPrefix(sum.review,
                "点评"
            ) + activity.formatPrefix(sum.progress,
                "进度"
            )
        }

        return show
    }
}
