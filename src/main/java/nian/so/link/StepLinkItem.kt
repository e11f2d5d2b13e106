/*
 * Holds a link's content and url, which have no defaults, plus optional preview fields.
 */
package nian.so.link

import androidx.annotation.Keep

@Keep
data class StepLinkItem(
    val content: String,
    var url: String,
    var imageUrl: String? = "",
    var title: String? = "",
    var description: String? = "",
    var siteName: String? = "",
    var mediaType: String? = "",
    var favicon: String? = ""
)
