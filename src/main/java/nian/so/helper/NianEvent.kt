/*
 * Event holding one Int code that defaults to 0, which none of the NIAN_EVENT_* constants use.
 */
package nian.so.helper

data class NianEvent(val value: Int = 0)
