/*
 * Loads the fragment's audio file off the main thread, then shows one toast when loading yields no
 * event and another when it does.
 */
package app.audio

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddAudioTask(private val fragment: AudioDetailFragment) {

    suspend fun run() {
        val event = withContext(Dispatchers.IO) {
            AudioFileLoader(fragment).load()
        }
        if (event == null) {
            AppLogHelper.showToast(0, "\u6dfb\u52a0\u97f3\u9891\u6587\u4ef6\u5931\u8d25")
        } else {
            AppLogHelper.showToast(0, "\u5df2\u6dfb\u52a0")
        }
    }

}
