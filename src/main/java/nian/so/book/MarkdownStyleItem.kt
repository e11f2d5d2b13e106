/*
 * Holds one style choice: a stable id and an icon drawable resource id.
 */
package nian.so.book

data class MarkdownStyleItem(val id: Long, val icon: Int)
