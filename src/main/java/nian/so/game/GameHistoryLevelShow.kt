/*
 * Row model for the level list; selected can change for highlighting.
 */
package nian.so.game

data class GameHistoryLevelShow(val id: Int, val show: String, var selected: Boolean)
