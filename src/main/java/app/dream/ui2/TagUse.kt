/*
 * Pairs a tag string with an integer count as a plain value type.
 */
package app.dream.ui2

data class TagUse(
    val tag: String,
    val count: Int
)
