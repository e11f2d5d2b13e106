/*
 * After a 200 ms pause, posts a StorageImageMultiDeleteEvent for the image's uri on the default
 * EventBus and dismisses the owner.
 */
package app.dream.ui3

import media.ImageItem
import kotlinx.coroutines.delay
import nian.so.event.StorageImageMultiDeleteEvent
import org.greenrobot.eventbus.EventBus

class PostImageDeleteEventTask(
    private val imageHolder: ImageItem,
    private val owner: FileInfoFragment
) {

    suspend fun run() {
        delay(200L)
        EventBus.getDefault().post(StorageImageMultiDeleteEvent(imageHolder.uri))
        owner.dismiss()
    }
}
