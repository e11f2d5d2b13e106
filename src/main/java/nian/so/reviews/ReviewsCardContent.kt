/*
 * Holds the content of a review card for a page, kept from shrinking by @Keep; imageLink and
 * jumpLink default to empty strings but still accept null.
 */
package nian.so.reviews

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class ReviewsCardContent constructor(
    val pageId: Long,
    val title: String,
    val rate: Float,
    val review: String,
    @Keep val date: LocalDate,
    val tags: List<String>,
    val imageLink: String? = "",
    val jumpLink: String? = "",
    val top: Boolean = false
)
