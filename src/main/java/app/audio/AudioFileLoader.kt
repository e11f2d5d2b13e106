/*
 * Reads a file's modification date, size and duration, writes name and duration into the
 * fragment's views on the main thread, then posts and returns an AudioRecordedEvent. When the file
 * does not exist it logs and returns null without touching views or posting.
 */
package app.audio

import android.media.MediaMetadataRetriever
import app.event.EventHub
import app.logging.LoggerHolder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.AudioRecordedEvent
import nian.so.helper.formatFileSize
import java.io.File

class AudioFileLoader(private val fragment: AudioDetailFragment) {

    suspend fun load(): AudioRecordedEvent? {
        val file = File(fragment.audioPath)
        if (!file.exists()) {
            LoggerHolder.logger.logInfo()
            return null
        }
        val date = fragment.dateFormat.format(file.lastModified())
        val fileLength = file.length().formatFileSize()
        // Duration in milliseconds. It stays 0 when the retriever cannot open the file or reports
        // no duration, since the !! below then throws into the catch.
        val longRef = Ref.LongRef()
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(file.path)
            longRef.element = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // In finally so the retriever is released whether extraction succeeded or threw.
            mediaMetadataRetriever.release()
        }
        val ev = AudioRecordedEvent(fragment.audioPath, longRef.element, date, fileLength, null)
        withContext(Dispatchers.Main) {
            FileInfoUpdater(fragment, file, longRef).run()
        }
        EventHub.get().post(ev)
        return ev
    }

}
