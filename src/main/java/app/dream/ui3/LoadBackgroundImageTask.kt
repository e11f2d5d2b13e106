/*
 * Copies the editor's first picked image to a new "dreambg_" file name and returns that path. The
 * images list must not be empty.
 */
package app.dream.ui3

import java.io.File
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName

internal class LoadBackgroundImageTask(private val editor: BaseDreamMenuActivity) {

    fun run(): String {
        val f = File(editor.images[0])
        val fileName = f.absolutePath.getImageFileName("dreambg_")
        copyFile(f, fileName)
        return fileName
    }
}
