/*
 * One review page: id, name, colour string, check flag and tag list.
 */
package nian.so.reviews

import androidx.annotation.Keep

@Keep
data class ReviewsPage(
    val id: Long,
    val name: String,
    val color: String,
    var isCheck: Boolean = true,
    val tags: List<String> = listOf()
)
