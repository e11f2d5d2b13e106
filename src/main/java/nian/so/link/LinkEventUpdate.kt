/*
 * Event carrying a step id with its edited link title and URL.
 */
package nian.so.link

data class LinkEventUpdate(
    val stepId: Long,
    val content: String,
    val link: String
)
