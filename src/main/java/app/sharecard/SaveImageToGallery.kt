/*
 * Saves the card on IO, registers the PNG with the media store, shows a toast, picks a fresh share
 * name and persists the current style; failures there are logged, not rethrown.
 */
package app.sharecard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getImagePNGPath
import nian.so.helper.updateMedia
import timber.log.Timber
import app.util2.AppLogHelper

suspend fun ShareCardFragment.saveImageToGallery() {
    val saved = withContext(Dispatchers.IO) {
        saveCardBitmap()
    }
    if (saved == null) return
    try {
        updateMedia(requireContext(), shareName?.getImagePNGPath() ?: "")
        AppLogHelper.showToast(0, "保存好了，在 nian 文件夹中。")

        shareName = "share_${System.currentTimeMillis() / 1000}"
        ShareCardState.saveShareCardStep()
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e("出错了的信息：${e.message}")
    }
}
