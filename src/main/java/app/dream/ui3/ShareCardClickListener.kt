/*
 * Handles clicks on the share-card screen by mode: mode 0 posts a ShareCardEvent carrying 1 and
 * the pager's current page, and any other mode finishes this activity and opens the share card for
 * itemId.
 */
package app.dream.ui3

import android.view.View

import nian.so.event.ShareCardEvent
import nian.so.event.ShareCardInfo
import nian.so.helper.toShareCard
import nian.so.view.StepShareCardA
import org.greenrobot.eventbus.EventBus

class ShareCardClickListener(
    val activity: StepShareCardA,
    val mode: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val info = ShareCardInfo(
                    1,
                    activity.pager.currentItem,
                    null
                )
                EventBus.getDefault()
                    .post(ShareCardEvent(info))
            }
            else -> {
                activity.finish()
                // itemId must be set when mode is not 0, or the !! throws.
                activity.toShareCard(activity.itemId!!)
            }
        }
    }
}
