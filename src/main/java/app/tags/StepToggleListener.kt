package app.tags

import app.reviews.ui.ReviewCardAdapter
import nian.so.event.NianReviewsTagClickEvent
import nian.so.reviews.ReviewsCardShow
import org.greenrobot.eventbus.EventBus

/**
 * A tap on a tag of a review card: posts the card's page and the tag, which the tools center
 * opens as that tag's distribution.
 */
class StepToggleListener(
    private val adapter: ReviewCardAdapter,
    private val item: ReviewsCardShow,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(tag: String) {
        EventBus.getDefault().post(NianReviewsTagClickEvent(item.pageId, tag))
    }
}
