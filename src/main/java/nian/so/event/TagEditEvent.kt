/*
 * Data class carrying an integer code that defaults to zero when omitted.
 */
package nian.so.event

data class TagEditEvent(val code:Int = 0)
