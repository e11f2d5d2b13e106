/*
 * Copies the first picked image to a "countdown_"-named path and returns that path; an empty image
 * list throws.
 */
package app.countdown.ui

import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import java.io.File

suspend fun copyImageContinuation(fragment: CountDownEditFragment): String {
    val fileImage2 = File(fragment.imagePaths[0])
    val toPath = fileImage2.absolutePath.getImageFileName("countdown_")
    copyFile(fileImage2, toPath)
    return toPath
}
