/*
 * Exposes songs and folders from MusicRepositoryStore as LiveData. Creating the model starts a
 * background load, update reloads both lists, and openDir refreshes only songs.
 */
package nian.so.music

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nian.so.base.viewmodel.BaseViewModel

class MusicViewModel : BaseViewModel() {

    private val _songs = MutableLiveData<List<Song>>()
    val songs: LiveData<List<Song>> = _songs

    private val _dirs = MutableLiveData<List<MusicDir>>()
    val dirs: LiveData<List<MusicDir>> = _dirs

    init {
        fetchSongs()
    }

    private fun fetchSongs() {
        // This runs on the IO dispatcher, so results go out through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            MusicRepositoryStore.fetchSongs()
            _songs.postValue(MusicRepositoryStore.songs)
            _dirs.postValue(MusicRepositoryStore.dirs)
        }
    }

    /**
     * This runs on the caller's thread, and dirs keeps its previous value.
     */
    fun openDir(index: Int) {
        MusicRepositoryStore.openDir(index)
        _songs.postValue(MusicRepositoryStore.songs)
    }

    fun update() {
        fetchSongs()
    }
}
