/*
 * Renders the scroll view to a bitmap and saves it under shareName; with no scroll view it shows
 * an error toast and returns null.
 */
package app.sharecard

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getCardBitmap
import nian.so.helper.savePic

suspend fun ShareCardFragment.saveCardBitmap(): Int? {
    val bitmap = this.scrollView?.let {
        // Outline mode is on only when bigImage is exactly 0.
        val isOutLine = ShareCardState.setting?.bigImage?.value?.let { v -> v == 0.0f } ?: false
        it.getCardBitmap(isOutLine)
    }

    if (bitmap == null) {
        withContext(Dispatchers.Main) {
            AppLogHelper.showToast(0, "出错了，保存失败")
        }
    }

    bitmap?.let {
        return savePic(it, shareName)
    }
    return null
}
