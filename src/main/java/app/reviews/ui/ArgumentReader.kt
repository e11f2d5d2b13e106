/*
 * Supplies a ReviewsFragment argument: kind 0 yields pageId (default -1), any other kind yields
 * tag (default empty).
 */
package app.reviews.ui

class ArgumentReader(private val kind: Int, private val fragment: ReviewsFragment) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.arguments?.getLong("pageId", -1) ?: -1L
        else -> fragment.arguments?.getString("tag") ?: ""
    }
}
