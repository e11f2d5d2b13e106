/*
 * Fills the new-dream editor from an existing dream: the menu is loaded on the IO dispatcher, then
 * the fields are set back on the caller's context; if dream is still null afterwards, nothing is
 * bound.
 */
package app.dream.ui3

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.ImageHelper
import nian.so.helper.loadImage
import nian.so.view.NewDreamA

suspend fun NewDreamA.loadNewDreamStep() {
    withContext(Dispatchers.IO) { LoadDreamMenuCoroutine(this@loadNewDreamStep, null).invokeSuspend(Unit) }
    if (this.dream != null) {
        titleEdit.setText(dream?.name)
        // Places the cursor after the last character of the title.
        titleEdit.setSelection(titleEdit.length())
        val desc = dream?.desc
        if (!TextUtils.isEmpty(desc)) {
            contentEdit.setText(desc)
        }
        if (!TextUtils.isEmpty(dream!!.image)) {
            image = dream!!.image
            loadImage(imageLeft, image)
        }
        if (!TextUtils.isEmpty(dream!!.background)) {
            background = dream!!.background
        }
        // Runs even without a stored background, using whatever background already holds.
        imageRight.loadImage(background, option = ImageHelper.optionOfRoundCorner12)
        // The theme is applied 300 ms after the image loads are started.
        delay(300L)
        applyDreamTheme()
    }
}
