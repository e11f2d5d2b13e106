/*
 * Wraps DreamCheckInCoroutine with user feedback, switching to Dispatchers.IO only for the
 * check-in itself.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 语义：协程 在后台执行打卡，然后提示成功;
 *  根据 finish 决定是否 finish
 */
class CheckInToastCoroutine(
    val activity: BaseNianActivity,
    val isCheckId: Long,
    val isCheck: Boolean,
    val title: String,
    val finish: Boolean
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            DreamCheckInCoroutine(isCheck, isCheckId).run()
        }
        // The toast and finish run only after the check-in returns; an exception from it skips
        // both.
        AppLogHelper.showToast(0, "「$title」成功打卡")
        if (finish) {
            activity.finish()
        }
    }
}
