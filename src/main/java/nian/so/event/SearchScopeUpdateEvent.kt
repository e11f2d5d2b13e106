/*
 * Data class holding an integer type that defaults to zero when omitted.
 */
package nian.so.event

data class SearchScopeUpdateEvent(val type: Int = 0)
