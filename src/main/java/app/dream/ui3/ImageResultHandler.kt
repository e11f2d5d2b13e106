package app.dream.ui3

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import nian.so.App
import nian.so.helper.convertToFile
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.view.NewStepA

/**
 * Copies the picked image into the step image folder in the background, then shows it
 * as the only picked path, or tells the user the image could not be read.
 */
class ImageResultHandler(private val activity: NewStepA, private val uri: Uri) {

    suspend fun handleResult() {
        val refreshUIBlock = withContext(Dispatchers.IO) {
            val cacheFile = uri.convertToFile(activity)
            // A null file means the uri could not be read, and false leads to the toast.
            if (cacheFile?.absolutePath == null) {
                false
            } else {
                val tempImageFile = File(cacheFile.absolutePath)
                val destinationPath = tempImageFile.absolutePath.getImageFileName("step_")

                copyFile(tempImageFile.absolutePath, destinationPath)

                val newPath = "file://$destinationPath"

                // This replaces any earlier pick, so exactly one path remains.
                activity.pickedPaths.clear()
                activity.pickedPaths.add(newPath)
                true
            }
        }

        // The view updates run in the caller's context once the IO block returns.
        if (refreshUIBlock) {
            activity.refreshView()
            activity.showPaths(activity.pickedPaths)
        } else {
            App.instance.showToast("无法获取图片数据")
        }
    }
}
