/*
 * Renders the card on the IO dispatcher, then passes the PNG path built from shareName to
 * updateMedia and shows a toast; failures there are printed and logged, not thrown.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getImagePNGPath
import nian.so.helper.updateMedia
import app.util2.AppLogHelper

suspend fun StepContentFragment.saveImageContinuation() {
    // The card is captured on the Dispatchers.IO context before the media update.
    withContext(Dispatchers.IO) { CaptureCardTask(this@saveImageContinuation).run() }

    try {
        // A null shareName passes an empty path.
        requireContext().updateMedia(shareName?.let { it.getImagePNGPath() } ?: "")
        AppLogHelper.showToast(0, "保存好了，在 nian 文件夹中。")
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogHelper.logInfo()
    }
}
