/*
 * Records music plays and decodes them for display. songPlayPlus serialises a song's title, artist
 * and duration to JSON and inserts it as a type-707 step on the IO dispatcher.
 * convertStringToMusicHistoryItem turns that JSON back into an item for the history list.
 */
package nian.so.music.history

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.music.Song

object MusicHistoryStore {

  fun songPlayPlus(song: Song?) {
    if (song == null) {
      return
    }
    // The insert runs in GlobalScope, so it is not tied to any screen's lifecycle and the call
    // returns before the insert finishes.
    GlobalScope.launch {
      withContext(Dispatchers.IO) {
        NianStore.getInstance().insertStep(
          Step().apply {
            // 707: step type used for music play history records
            type = 707
            createAt = System.currentTimeMillis() / 1000
            updateAt = createAt
            content = GsonHelper.instance.toJson(getItem(song))
          }
        )
      }
    }
  }

  internal fun getItem(song: Song): MusicHistoryItem {
    val title = getTitle(song)
    val artistName = getArtistName(song)
    val duration = getDuration(song)

    return MusicHistoryItem(title, artistName, duration)
  }

  /**
   * A missing title or artist is stored as an empty string, so such plays group together.
   */
  private fun getTitle(song: Song): String = song.title ?: ""

  private fun getArtistName(song: Song): String = song.artistName ?: ""

  private fun getDuration(song: Song): Long = song.duration

  fun convertStringToMusicHistoryItem(value: String): MusicHistoryItem = GsonHelper.instance.fromJson(value, MusicHistoryItem::class.java)
}
