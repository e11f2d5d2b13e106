package app.dream.ui3

import java.io.File
import nian.so.helper.convertToUri
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.getStepImageSource
import nian.so.helper.notifyImageDelete
import nian.so.helper.notifyImageInsert
import nian.so.view.DreamStepsOfTodoActivity

class CopyImagesTask(
    private val mediaPaths: ArrayList<String>,
    private val host: DreamStepsOfTodoActivity
) {

    fun run() {
        val sources = ArrayList<File>()
        for (path in mediaPaths) {
            sources.add(File(path))
        }
        val outputPaths = ArrayList<String>()
        for (source in sources) {
            val outputPath = source.absolutePath.getImageFileName("step_")
            copyFile(source, outputPath)
            outputPaths.add("file://$outputPath")
            // The /nian/ match is case-sensitive, and a null uri from convertToUri skips the
            // notify call.
            if (host.getStepImageSource() && !source.path.contains("/nian/", false)) {
                source.path?.let { path ->
                    val uri = host.convertToUri(path)
                    if (uri != null) {
                        host.notifyImageDelete(uri, false)
                    }
                }
            }
        }
        host.pendingImages.addAll(outputPaths)
        host.addImagesToStep(host.pendingImages)
        // This loops over all pendingImages, so entries added before this run are notified again.
        for (imagePath in host.pendingImages) {
            host.notifyImageInsert(imagePath)
        }
    }
}
