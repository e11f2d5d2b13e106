/*
 * Handles a clicked string for the fragment's activity: kind 0 shows it as a single image, other
 * kinds open it as a URL.
 */
package app.reviews.ui

import nian.so.helper.openUrl
import nian.so.helper.toImageSingle

class ClickActionLambda(val fragment: ReviewCalendarFragment, val kind: Int): (String) -> Unit {
    override fun invoke(p1: String) {
        when (kind) {
            0 -> fragment.requireActivity().toImageSingle(p1)
            else -> fragment.requireActivity().openUrl(p1)
        }
    }
}
