/*
 * Lists all songs by passing the call straight to a SongRepository.
 */
package nian.so.music.repository

import nian.so.music.Song

interface MusicRepository {
    suspend fun allSongs(): List<Song>
}

class RealMusicRepository(private val songRepository: SongRepository) : MusicRepository {
    override suspend fun allSongs(): List<Song> = songRepository.songs()
}
