/*
 * Posts a NianReviewsEditEvent with the card's pageId and stepId on the default EventBus when
 * clicked; every kind value posts exactly the same event.
 */
package app.reviews.ui

import android.view.View
import nian.so.event.NianReviewsEditEvent
import nian.so.reviews.ReviewsCardShow
import org.greenrobot.eventbus.EventBus

class ReviewsCardEditClickListener(private val item: ReviewsCardShow, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = when (kind) {
        0 -> EventBus.getDefault().post(NianReviewsEditEvent(item.pageId, item.stepId))
        1 -> EventBus.getDefault().post(NianReviewsEditEvent(item.pageId, item.stepId))
        else -> EventBus.getDefault().post(NianReviewsEditEvent(item.pageId, item.stepId))
    }
}
