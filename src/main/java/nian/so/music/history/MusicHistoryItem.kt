/*
 * Holds one decoded play record: song title, artist and duration.
 */
package nian.so.music.history

data class MusicHistoryItem(
  val title: String,
  val artistName: String,
  val duration: Long
)
