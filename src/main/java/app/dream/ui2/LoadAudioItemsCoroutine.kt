/*
 * Rebuilds a StepsFragment's items from stored audio steps, pairing each step with its dream name.
 */
package app.dream.ui2

import java.io.File
import nian.so.helper.getAudioFrom
import nian.so.model.NianStore
import nian.so.model.queryStepWithDreamByType
import nian.so.tools.MediaAudioShow

// Collects the audio steps (type 301) into the fragment's item list.
suspend fun StepsFragment.loadAudioItems(): Boolean {
    val list = ArrayList<MediaAudioShow>()

    NianStore.getInstance()
        .queryStepWithDreamByType(301)
        .forEach { item ->
            val audio = item.step
                .images
                .getAudioFrom()

            // Checked once at load time; MediaItemClickListener mode 0 reads exist to decide
            // between opening the file and showing a toast.
            val exist = File(audio.filePath).exists()
            list += MediaAudioShow(
                stepId = item.step.id.toLong(),
                stepContent = item.step.content,
                dreamName = item.dream.name,
                exist = exist, audio = audio,
            )
        }

    // Cleared only after the query finishes, so items is replaced in one step.
    items.clear()

    return items.addAll(list)
}
