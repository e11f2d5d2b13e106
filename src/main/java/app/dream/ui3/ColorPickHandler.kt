/*
 * Replays a colour pick event on the main thread by running the pick coroutine's body directly
 * with the host and event.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.ColorPickEvent

class ColorPickHandler(
    private val host: BaseDreamMenuActivity,
    private val event: ColorPickEvent,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ColorPickCoroutine(host, event, null).invokeSuspend(Unit)
        }
    }
}
