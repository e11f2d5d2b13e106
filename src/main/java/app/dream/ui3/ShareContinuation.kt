/*
 * Waits 200 ms, dismisses the fragment, then passes the item path to toSystemPic when an activity
 * is attached.
 */
package app.dream.ui3

import media.ImageItem
import kotlinx.coroutines.delay
import nian.so.helper.toSystemPic

suspend fun FileInfoFragment.shareContinuation(item: ImageItem) {
    delay(200)
    dismiss()
    activity?.let { it.toSystemPic(item.path) }
}
