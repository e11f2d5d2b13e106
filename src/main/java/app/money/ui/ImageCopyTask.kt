package app.money.ui

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.convertToUri
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.getStepImageSource
import nian.so.helper.notifyImageDelete

internal class ImageCopyTask(
    private val owner: PhotoPickerBase,
    private val folder: String,
    private val paths: ArrayList<String>
) {
    suspend fun run() {
        val originFiles = paths.map { File(it) }
            val p = owner

            val pickedPaths = arrayListOf<String>()
            originFiles.forEach { originFile ->

                val imageFileName = originFile.absolutePath.getImageFileName(folder)

                copyFile(originFile, imageFileName)

                if (p.getStepImageSource()) {
                    // Only originals whose path lacks "/nian/" are passed to notifyImageDelete,
                    // and only when the step image source setting is on.
                    if (!originFile.path.contains("/nian/")) {
                        p.convertToUri(originFile.path)?.let { uri ->
                            p.notifyImageDelete(uri, false)
                        }
                    }
                }

                pickedPaths.add("file://$imageFileName")
            }

        // The lists and the view are the screen's, so they change on the main thread.
        withContext(Dispatchers.Main) {
            p.pickedPaths.addAll(pickedPaths)
            if (p.fileUris.isNotEmpty()) {
                // Each entry goes to index 0, so they end up reversed at the front: [a, b] gives
                // b, a, then the rest.
                p.fileUris.forEach { str ->
                    p.pickedPaths.add(0, str)
                }

                // Cleared so that a later run does not add them again.
                p.fileUris.clear()
            }
            p.refreshView()
        }
    }
}
