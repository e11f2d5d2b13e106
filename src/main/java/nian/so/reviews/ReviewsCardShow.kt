/*
 * Display form of a review card, tied to both a step and a page. Unlike ReviewsCardContent, its
 * imageLink and jumpLink cannot be null. pageName, top and expand take defaults when omitted.
 */
package nian.so.reviews

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class ReviewsCardShow constructor(
    val stepId: Long,
    val pageId: Long,
    val title: String,
    val rate: Float,
    val review: String,
    val tags: List<String>,
    @Keep val date: LocalDate,
    val imageLink: String,
    val jumpLink: String,
    val pageName: String = "",
    val top: Boolean = false,
    val expand: Boolean = false,
)
