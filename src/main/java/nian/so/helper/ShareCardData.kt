package nian.so.helper

import app.sharecard.ShareCardFragment
import app.sharecard.saveCardBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.sharecard.ShareCardActivity

/**
 * Saves the card shown in the share-card screen as an image and hands back its path and the
 * card's text, in that order; null when there is no card or the save failed.
 */
fun ShareCardActivity.obtainShareCardData(callback: (List<String>?) -> Unit) {
    val fragment = supportFragmentManager.findFragmentById(R.id.frame) as? ShareCardFragment
    launch {
        val saved = fragment?.let { withContext(Dispatchers.IO) { it.saveCardBitmap() } }
        val name = fragment?.shareName
        callback(
            if (saved == 0 && name != null) listOf(name.getImagePNGPath(), fragment.contentText?.text?.toString() ?: "")
            else null
        )
    }
}
