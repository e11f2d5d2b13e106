package app.countdown.ui

import nian.so.base.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.loadImage
import nian.so.helper.notifyImageInsert

suspend fun pickImageContinuation(fragment: CountDownEditFragment) {
    val coverImagePath = withContext(Dispatchers.IO) {
        copyImageContinuation(fragment)
    }
    val image = "file://$coverImagePath"
    fragment.imagePaths.clear()
    fragment.imagePaths.add(image)
    fragment.getActivity()?.notifyImageInsert(image)

    fragment.getPreviewImage().visible()
    fragment.getPreviewImage().loadImage(image)
}
