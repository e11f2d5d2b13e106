package app.dream.ui3

import java.io.File
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName

internal class LoadBackgroundImageTask(private val editor: ColorPickFragment) {

    /**
     * Copies the first picked image under a "dreambg_" name and returns that name. An empty images
     * list throws.
     */
    fun run(): String {
        val f = File(editor.images[0] as String)
        val fileName = getImageFileName(f.absolutePath, "dreambg_")
        copyFile(f.absolutePath, fileName)
        return fileName
    }
}
