/*
 * Pairs a representative play record with its grouped play count.
 */
package nian.so.music.history

data class MusicHistoryShow(val item: MusicHistoryItem, val count: Int)
