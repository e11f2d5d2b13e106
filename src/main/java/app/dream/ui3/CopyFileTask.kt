/*
 * Runs CopyImagesCoroutine for the image path on the IO dispatcher. Once copying returns, it shows
 * a toast.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CopyFileTask(fragment: StorageImageFragment, imagePath: String) {
    withContext(Dispatchers.IO) { CopyImagesCoroutine(imagePath, null).invokeSuspend(Unit) }
    AppLogHelper.showToast(0, "复制成功，建议用文件管理器查看")
}
