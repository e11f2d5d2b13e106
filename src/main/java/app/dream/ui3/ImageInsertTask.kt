/*
 * Copies the dream image on the IO dispatcher, then back in the calling context stores it as a
 * file URI, notifies the editor, clears imageLeft's background and loads the image there.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadImage
import nian.so.helper.notifyImageInsert

class ImageInsertTask(private val editor: BaseDreamMenuActivity) {
    suspend fun run() {
        val path =
            withContext(Dispatchers.IO) { editor.copyDreamImage() }
        editor.image = "file://$path"

        editor.notifyImageInsert(editor.image)
        editor.imageLeft.background = null
        loadImage(editor.imageLeft, editor.image)
    }
}
