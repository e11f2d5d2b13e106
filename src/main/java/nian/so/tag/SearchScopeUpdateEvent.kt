/*
 * EventBus notice of a search scope change; type defaults to 0.
 */
package nian.so.tag

data class SearchScopeUpdateEvent(val type:Int = 0)
