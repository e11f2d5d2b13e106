/*
 * Caches music folders and their songs by grouping every song from the repository by folder and
 * dropping folders that fall under the black list in global config. dirsStore and songListStore
 * are parallel lists: the folder at index i owns the songs at index i, and currentDirPosition
 * selects into both. When that position is out of range, songs falls back to the first folder,
 * filePath returns an empty string and currentMusicDir returns null. Until fetchSongs has run,
 * both lists are empty and the getters return these fallback values.
 */
package nian.so.music

import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.getDirFromPath
import nian.so.helper.getDirName
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.music.repository.MusicRepository
import nian.so.music.repository.RealMusicRepository
import nian.so.music.repository.RealSongRepository
import nian.so.music.repository.SongRepository

object MusicRepositoryStore {
    /**
     * Built on first use from songRepository, so both use the same song source.
     */
    private val repository: MusicRepository by lazy { RealMusicRepository(songRepository) }

    // 缓存，默认查询所有
    private val dirsStore = mutableListOf<MusicDir>()     // 所有目录
    private val songListStore = mutableListOf<List<Song>>() // 所有歌曲

    // 当前选中的目录
    var currentDirPosition = 0
        private set

    val songRepository: SongRepository by lazy { RealSongRepository(App.get()) }

    val dirs: List<MusicDir>
        get() {
            return dirsStore
        }

    // 当前目录的全部歌曲
    val songs: List<Song>
        get() {
            val lastIndex = songListStore.lastIndex
            // Example: with 3 folders and position 5, the songs of folder 0 are returned. With no
            // folders, an empty list is returned.
            return if (currentDirPosition in 0..lastIndex) {
                songListStore[currentDirPosition]
            } else {
                if (songListStore.size == 0)
                    emptyList()
                else
                    songListStore[0]
            }
        }

    // 当前选中目录
    val filePath: String
        get() {
            // A negative position, such as the -1 that setCurrentDir leaves for an unknown path,
            // is reset to 0 here.
            if (currentDirPosition < 0) {
                currentDirPosition = 0
            }
            if (dirsStore.size <= 0 || currentDirPosition >= dirsStore.size) {
                return ""
            }
            return dirsStore[currentDirPosition].path
        }

    val currentMusicDir: MusicDir?
        get() {
            return if (dirsStore.size == 0) {
                currentDirPosition = 0
                null
            } else if (currentDirPosition < 0) {
                currentDirPosition = 0
                dirsStore[0]
            } else {
                if (currentDirPosition < dirsStore.size) {
                    dirsStore[currentDirPosition]
                } else {
                    null
                }
            }
        }

    // 选中音乐的目录，切换
    fun setCurrentDir(filePath: String) {
        if (filePath.isBlank()) {
            currentDirPosition = 0
        }
        val indexOf =
            dirsStore.map { musicDir -> musicDir.path }.indexOf(filePath)
        // indexOf gives -1 when no folder has this path.
        currentDirPosition = indexOf
    }

    // 用户选中界面的歌单目录播放
    fun getSavedPlayingQueue(filePath: String): List<Song> {
        // A blank path means the currently selected folder. The result is a fresh mutable copy, so
        // the caller can change it without touching the cache.
        if (filePath.isBlank()) {
            return songs.toMutableList()
        }
        // Looks up by path instead of by currentDirPosition, so a queue can be built for a folder
        // that is not selected. An unknown path falls back to the current folder's songs.
        val indexOf = dirsStore.map { musicDir -> musicDir.path }.indexOf(filePath)
        if (indexOf >= 0 && indexOf < songListStore.size) {
            return songListStore[indexOf].toMutableList()
        }
        return songs.toMutableList()
    }


    suspend fun fetchSongs() {
        val root = Environment.getExternalStorageDirectory().path
        val songs = repository.allSongs()
        // Black list entries are full paths that still include the storage root.
        val playlists = NianStore.getInstance().queryGlobalConfig().musicBlackList
        // 黑名单路径转化成不带根目录的格式
        val playlists2 = playlists.map { play -> play.replace(root, "") }
        // 可能用户选中根目录也可能是子目录，所以这里要根据可用的对比一下和排除集合
        val dirMap = songs.groupBy { getDirFromPath(root, it.data) }
        // Both caches are cleared and refilled together, on the main thread that reads them (the
        // posted dirs are this same list), so their indexes stay paired.
        withContext(Dispatchers.Main) {
            dirsStore.clear()
            songListStore.clear()
            dirMap.forEach {
                if (it.value.isNotEmpty()) {
                    val dir = getDirName(it.key)
                    val key = "/" + it.key
                    // 符合requireStartWith，或者等于requireEqual
                    val requireStartWithOrEqual = playlists2.any { it1 ->
                        key.startsWith(it1.trimEnd('/') + "/") || key == it1
                    }
                    if (!requireStartWithOrEqual) {
                        dirsStore.add(MusicDir(dir, it.key))
                        songListStore.add(it.value)
                    }
                }
            }
        }
    }

    fun openDir(i: Int) {
        // There is no range check here. The getters above handle an index that is out of range.
        currentDirPosition = i
    }
}
