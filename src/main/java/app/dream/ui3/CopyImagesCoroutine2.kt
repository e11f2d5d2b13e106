package app.dream.ui3

import android.net.Uri
import java.io.File
import nian.so.helper.GsonHelper
import nian.so.helper.convertToFile
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.view.NewStepA

class CopyImagesCoroutine2(private val imageUrls: List<Uri>, private val activity: NewStepA) {

    fun copyImages() {
        val images = mutableListOf<File>()
        imageUrls.forEach {
            val file = it.convertToFile(activity)
            images.add(File(file!!.absolutePath))
        }
        kotlin.run {
            val imagesResult = mutableListOf<String>()
            images.forEach {
                val newFile = it.absolutePath.getImageFileName("step_")
                copyFile(it, newFile)
                imagesResult.add("file://$newFile")
            }
            // New paths are appended after the existing ones, and imagePaths must be updated
            // before the next line serializes it.
            activity.imagePaths = activity.imagePaths + imagesResult
            activity.step?.images = GsonHelper.getInstance().toJson(activity.imagePaths)
        }
    }
}
