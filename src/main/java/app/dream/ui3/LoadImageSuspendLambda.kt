/*
 * Makes a background image off the main thread, keeps it as a file URI in background, and shows it
 * rounded in imageRight.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import nian.so.helper.notifyImageInsert

suspend fun BaseDreamMenuActivity.loadImage() {
    val path: String = withContext(Dispatchers.IO) {
        LoadBackgroundImageTask(this@loadImage).run()
    }
    val uri = "file://$path"
    background = uri
    notifyImageInsert(uri)
    imageRight.loadImage(background, option = ImageHelper.optionOfRoundCorner12)
}
