package app.reviews.ui

import nian.so.helper.openUrl
import nian.so.helper.toImageSingle

/**
 * Kind 0 opens p1 as a single image, and any other kind opens it as a URL.
 */
class ClickActionLambda(val fragment: ReviewCalendarFragment, val kind: Int): (String) -> Unit {
    override fun invoke(p1: String) {
        when (kind) {
            0 -> toImageSingle(fragment.requireActivity(), p1)
            else -> openUrl(fragment.requireActivity(), p1)
        }
    }
}
