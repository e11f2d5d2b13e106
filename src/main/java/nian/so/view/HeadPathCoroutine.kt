/*
 * Copies the first path in the activity's mSelectPath, which must not be empty, to a new image
 * file name built with the "dream_" prefix, and returns that name.
 */
package nian.so.view

import java.io.File

import nian.so.helper.copyFile
import nian.so.helper.getImageFileName

internal class HeadPathCoroutine(private val activity: BaseNewDreamActivity) {

    suspend fun run(): String {
        val releasePath = File(activity.mSelectPath[0])
        val saveFile = releasePath.absolutePath.getImageFileName("dream_")
        releasePath.absolutePath.copyFile(saveFile)
        return saveFile
    }
}
