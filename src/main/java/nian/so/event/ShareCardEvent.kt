/*
 * Wraps one ShareCardInfo, so equality follows that data class's field-by-field equality.
 */
package nian.so.event

data class ShareCardEvent(val info: ShareCardInfo)
