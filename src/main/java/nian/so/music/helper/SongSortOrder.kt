/*
 * Sort-order strings for MediaStore audio queries, each a column name, some with a DESC suffix as
 * in a SQL ORDER BY clause.
 */
package nian.so.music.helper

import android.provider.MediaStore

interface SongSortOrder {
    companion object {
        /**
         * Private, so callers get only the descending title order, through SONG_Z_A.
         */
        private const val SONG_A_Z = MediaStore.Audio.Media.TITLE_KEY
        const val SONG_Z_A = SONG_A_Z + " DESC"
        const val SONG_ARTIST = MediaStore.Audio.Media.ARTIST_KEY
        const val SONG_ALBUM = MediaStore.Audio.Media.ALBUM_KEY
        const val SONG_YEAR = MediaStore.Audio.Media.YEAR + " DESC"
        const val SONG_DURATION = MediaStore.Audio.Media.DURATION + " DESC"
        const val SONG_DATE = MediaStore.Audio.Media.DATE_ADDED + " DESC"
        const val SONG_DATE_MODIFIED = MediaStore.Audio.Media.DATE_MODIFIED + " DESC"
        const val SONG_TRACK = MediaStore.Audio.Media.TRACK
        const val COMPOSER = MediaStore.Audio.Media.COMPOSER
    }
}
