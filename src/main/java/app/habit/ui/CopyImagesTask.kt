package app.habit.ui

import java.io.File
import nian.so.helper.convertToUri
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.getStepImageSource
import nian.so.helper.notifyImageDelete
import nian.so.helper.notifyImageInsert

class CopyImagesTask(
    private val paths: java.util.ArrayList<String>,
    private val fragment: HabitCheckinFragment
) {
    fun run() {
        val images = paths.map {
            File(it)
        }
        val destPaths = ArrayList<String>()
        images.forEach {
            val destPath = it.getAbsolutePath().getImageFileName("step_")

            it.getAbsolutePath().copyFile(destPath)
            destPaths.add("file://" + destPath)
            // The source image goes to notifyImageDelete only when getStepImageSource is set, its
            // path lacks "/nian/" and a uri resolves for it.
            if (fragment.requireActivity().getStepImageSource()) {
                if (!it.getPath().contains("/nian/")) {
                    val uri = fragment.requireContext().convertToUri(it.getPath())
                    if (uri != null) {
                        // 删除图库图片
                        fragment.requireContext().notifyImageDelete(uri, false)
                    }
                }
            }
        }
        fragment.pendingImages.addAll(destPaths)
        fragment.attachImages(fragment.pendingImages)
        for (path in fragment.pendingImages) {
            fragment.requireContext().notifyImageInsert(path)
        }
    }
}
