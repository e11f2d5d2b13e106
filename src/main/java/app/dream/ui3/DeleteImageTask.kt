/*
 * Runs as a coroutine body: after a 200 ms pause it reports the image's URI as deleted if the
 * fragment still has a context, posts a StorageImageUpdateEvent, and dismisses the fragment.
 */
package app.dream.ui3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import media.ImageItem
import nian.so.event.StorageImageUpdateEvent
import nian.so.helper.notifyImageDelete
import org.greenrobot.eventbus.EventBus

class DeleteImageTask(private val fragment: FileInfoFragment, private val item: ImageItem) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(200L)
        val context = fragment.context
        if (context != null) {
            context.notifyImageDelete(item.uri)
        }
        EventBus.getDefault().post(StorageImageUpdateEvent())
        fragment.dismiss()
    }
}
