package nian.so.book

/**
 * Posted by the insert-link dialog: key is the link title and value the address.
 */
data class MarkdownInsertLinkEvent(val key: String, val value: String)
