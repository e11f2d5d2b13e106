/*
 * Copies the first path in images to a new file name made with the "dream_" prefix, and returns
 * that name.
 */
package app.dream.ui3

import java.io.File
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName

suspend fun BaseDreamMenuActivity.copyDreamImage(): String {
    val file = File(images[0])
    val fileName = file.absolutePath.getImageFileName("dream_")
    file.absolutePath.copyFile(fileName)
    return fileName
}
