/*
 * Renders the owner's scroll view to a bitmap and saves it under the owner's shareName.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getCardBitmap
import nian.so.helper.savePic

class CaptureCardTask(private val owner: StepContentFragment) {

    suspend fun run(): Int? {
        val bitmap = owner.scrollView?.getCardBitmap()
        if (bitmap == null) {
            withContext(Dispatchers.Main) { ImageGenFailedCoroutine(2, null).invokeSuspend(Unit) }
        }
        // Null when capture failed, after the failure handler has run on Main.
        return bitmap?.savePic(owner.shareName)
    }
}
