/*
 * Queries the MediaStore once per call and turns each row into a Song; RealMusicRepository reaches
 * it through the SongRepository interface.
 */
package nian.so.music.repository

import android.content.Context
import android.provider.MediaStore
import nian.so.music.Song
import nian.so.music.helper.SongSortOrder

interface SongRepository {
    fun songs(): List<Song>
}

/**
 * Reads every music file of the MediaStore, in track order.
 */
class RealSongRepository(private val context: Context) : SongRepository {

    override fun songs(): List<Song> {
        // The getters below read these columns by index 0 to 5, so this order and theirs must
        // change together.
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST
        )
        // A null cursor, which the query can return, gives an empty list.
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, SongSortOrder.SONG_TRACK
        ) ?: return emptyList()
        val songs = mutableListOf<Song>()
        // use closes the cursor when the loop ends, also when a row throws.
        cursor.use {
            while (it.moveToNext()) {
                // A null DATA column becomes an empty path.
                songs.add(
                    Song(
                        it.getLong(0), it.getString(1), it.getInt(2), it.getLong(3),
                        it.getString(4) ?: "", it.getString(5)
                    )
                )
            }
        }
        return songs
    }
}
