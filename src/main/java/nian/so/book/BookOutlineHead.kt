package nian.so.book

/**
 * Outline navigation item
 * Rendered by BookOutlineHeadAdapter
 * @param id item id
 * @param value 内容标题
 * @param selected if context selected
 */
data class BookOutlineHead(
    val id: Long,
    val value: String,
    val selected: Boolean
)
