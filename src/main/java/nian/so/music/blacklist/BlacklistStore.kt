/*
 * Keeps an in-memory list of canonical file paths and mirrors each change into the musicBlackList
 * field of the global config held by NianStore. Each mutator updates the list first. A GlobalScope
 * coroutine then writes the config on the IO dispatcher. Back on Main, it runs the caller's
 * callback and sends a media-store-changed broadcast with a toast. initPath fills the list from
 * the stored config, and contains only reflects stored entries after that has run.
 */
package nian.so.music.blacklist

import android.content.Intent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.music.helper.FileUtil

object BlacklistStore {
    /**
     * contains compares against these entries, so every path added must come from
     * FileUtil.safeGetCanonicalPath.
     */
    val paths = mutableListOf<String>()

    fun addPath(file: File?, ok: () -> Unit) {
        addPathImpl(file, ok)
    }

    private fun addPathImpl(file: File?, ok: () -> Unit = {}) {
        // A null file, or one already listed, does nothing at all, and ok is then never called.
        if (file != null && !contains(file)) {
            var canonicalPath = FileUtil.safeGetCanonicalPath(file)
            paths.add(canonicalPath)
            // The distinct snapshot is taken before launching, so the coroutine writes this copy
            // rather than reading the shared list later.
            val copyList = paths.distinct()
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    NianStore.getInstance().queryGlobalConfig().apply {
                        // Replaces the whole stored list with the in-memory snapshot.
                        musicBlackList = copyList.toMutableList()
                    }.also {
                        NianStore.getInstance().updateConfig(it)
                    }
                }
                withContext(Dispatchers.Main) {
                    ok()
                    notifyMediaStoreChanged()
                }
            }
        }
    }

    fun contains(file: File?): Boolean {
        if (file == null) return false
        val canonicalPath = FileUtil.safeGetCanonicalPath(file)
        return paths.contains(canonicalPath)
    }

    fun removePath(file: File?, ok: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val canonicalPath = FileUtil.safeGetCanonicalPath(file)
            paths.remove(canonicalPath)
            withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig().apply {
                    // Removes the path only from what the config already holds, so a path absent
                    // there leaves the stored list unchanged.
                    musicBlackList = musicBlackList - canonicalPath
                }.also {
                    NianStore.getInstance().updateConfig(it)
                }
            }
            withContext(Dispatchers.Main) {
                ok()
                notifyMediaStoreChanged()
            }
        }
    }

    fun clear(ok: () -> Unit = {}) {
        // The in-memory list is emptied at once, before the config write completes.
        paths.clear()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig().apply {
                    musicBlackList = mutableListOf()
                }.also {
                    NianStore.getInstance().updateConfig(it)
                }
            }
            withContext(Dispatchers.Main) {
                ok()
                notifyMediaStoreChanged()
            }
        }
    }

    private fun notifyMediaStoreChanged() {
        App.get().sendBroadcast(Intent("sa.nian.so.mediastorechanged"))
        App.toast("重启后生效")
    }

    fun initPath(ok: () -> Unit) {
        GlobalScope.launch {
            val stored = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryGlobalConfig().musicBlackList
            }
            withContext(Dispatchers.Main) {
                // An empty stored list leaves current in-memory paths untouched, so paths added
                // before init survive.
                if (stored.isNotEmpty()) {
                    paths.clear()
                    paths.addAll(stored)
                }
                ok()
            }
        }
    }

    const val REQUEST_SELECT_DIRECTORY = 135
}
