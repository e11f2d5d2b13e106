package app.dream.ui3

import java.util.concurrent.Callable
import nian.so.helper.getCardBitmap
import nian.so.helper.savePic

/**
 * Draws the page's card (its scroll view) into a bitmap and saves it under the page's share name.
 * Without a card view there is nothing to save, and the error goes to the subscriber.
 */
class ShareCardSaveTask(private val owner: ShareCardFragment) : Callable<Boolean> {
    override fun call(): Boolean {
        val bitmap = owner.scrollView?.getCardBitmap() ?: throw IllegalStateException("no card to save")
        bitmap.savePic(owner.shareName)
        return true
    }
}
