package nian.so.helper

import android.content.Context
import java.io.File
import nian.so.audio.AudioListItem
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepByType

/**
 * Every recording step (type 301) with its dream, for the player's list. A recording stored under a
 * bare file name is looked up in dir. Steps whose dream is gone are left out.
 */
fun getAllAudio(dir: String, context: Context): List<AudioListItem> {
    val store = NianStore.getInstance()
    return store.queryStepByType(301).mapNotNull { step ->
        val dream = store.queryDreamById(step.dreamId) ?: return@mapNotNull null
        val file = getAudioFrom(step.images ?: "")
        val path = file.filePath
        if (!path.isNullOrBlank() && !File(path).isAbsolute) {
            file.filePath = File(dir, path).path
        }
        AudioListItem(file, step, dream, false)
    }
}
