package app.sharecard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getCardBitmap
import nian.so.helper.savePic

suspend fun ShareCardFragment.saveCardBitmap(): Int? {
    val bitmap = this.scrollView?.let {
        // Outline mode applies only when bigImage is exactly 0; a missing setting or value counts
        // as false.
        val isOutLine = ShareCardState.setting?.bigImage?.value?.let { v -> v == 0.0f } ?: false
        getCardBitmap(it, isOutLine)
    }

    if (bitmap == null) {
        withContext(Dispatchers.Main) {
            logToStdOut("出错了，保存失败")
        }
    }

    bitmap?.let {
        return savePic(it, shareName)
    }
    return null
}
