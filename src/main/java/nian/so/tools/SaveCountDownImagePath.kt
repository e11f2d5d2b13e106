/*
 * Copies the first selected image path to a new file name built with the countdown_ prefix, and
 * returns that name for the caller to store.
 */
package nian.so.tools

import java.io.File

import nian.so.helper.copyFile
import nian.so.helper.getImageFileName

internal suspend fun ToolsOfCountDownNewFragment.saveCountDownImagePath(): String {
    val file = File(mSelectPath[0])
    val filePrefix = "countdown_"
    val imageFileName = file.absolutePath.getImageFileName(filePrefix)
    file.absolutePath.copyFile(imageFileName)
    return imageFileName
}
