/*
 * Builds one MediaVideoShow per step of type 201, pairing the step with its dream name, its video
 * and a duration label read from the file's metadata. Results gather in a local list so the
 * fragment's list is swapped in one step at the end.
 */
package app.dream.ui2

import android.media.MediaMetadataRetriever
import java.io.File
import nian.so.helper.getVideoFrom
import nian.so.helper.timeToStopwatchHHMMSS
import nian.so.model.NianStore
import nian.so.model.queryStepWithDreamByType
import nian.so.tools.MediaVideoShow

fun loadVideoShows(owner: VideoProgressFragment): Boolean {
    val temp = ArrayList<MediaVideoShow>()
    NianStore.getInstance().queryStepWithDreamByType(201).forEach {
        val video = getVideoFrom(it.step.images)
        val time = video.path
        // -1 marks a missing video file, 0 an unreadable one
        val duration = if (time != null && File(time).exists()) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(time)
                // The value must parse as a Long; a null or non-numeric result goes to the catch
                // and yields 0.
                val extractMetadata = retriever.extractMetadata(9)
                extractMetadata!!.toLong()
            } catch (e: Exception) {
                0L
            } finally {
                // Runs on both the success and failure paths, so each retriever is released.
                retriever.release()
            }
        } else -1L
        // Only a missing file (-1) shows the expired text; an unreadable file (0) still formats as
        // a time.
        val durationText =
            if (duration == -1L) "已失效" else timeToStopwatchHHMMSS(duration)
        temp.add(
            MediaVideoShow(
                it.step.id.toLong(),
                it.step.content,
                it.dream.name,
                video,
                durationText,
            )
        )
    }

    owner.videos.clear()
    // Returns false when no steps were found, since adding an empty list changes nothing.
    return owner.videos.addAll(temp)
}
