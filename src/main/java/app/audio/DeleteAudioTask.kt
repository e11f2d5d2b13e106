/*
 * After a 400 ms pause, posts a delete event carrying the fragment's audioPath as it reads at that
 * moment.
 */
package app.audio

import app.event.EventHub
import kotlinx.coroutines.delay
import nian.so.event.AudioRecordedDeleteEvent

class DeleteAudioTask(private val fragment: AudioDetailFragment) {

    suspend fun run() {
        delay(400L)
        EventHub.get().post(AudioRecordedDeleteEvent(fragment.audioPath))
    }

}
