package nian.so.helper

import app.sharecard.ShareCardFragment
import app.sharecard.saveImageToGallery
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.sharecard.ShareCardActivity
import java.io.File

/**
 * Saves the card shown in the share-card screen through saveImageToGallery (so its style is kept
 * and the next save gets a new name) and hands back the saved image's path and the card's text, in
 * that order; null when there is no card or no image was written.
 */
fun ShareCardActivity.obtainShareCardData(callback: (List<String>?) -> Unit) {
    val fragment = supportFragmentManager.findFragmentById(R.id.frame) as? ShareCardFragment
    launch {
        // The path is taken before saveImageToGallery gives shareName a new name.
        val path = fragment?.shareName?.getImagePNGPath()
        fragment?.saveImageToGallery()
        callback(
            if (path != null && File(path).exists()) listOf(path, fragment?.contentText?.text?.toString() ?: "")
            else null
        )
    }
}
