/*
 * Loads the progress record for the fragment's dreamId off the main thread, then fills the edit
 * form with its accent color, name, total, unit, link, description, tags and the four switches. If
 * the lookup returns null, the form is left untouched.
 */
package progress.ui

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.progress.ProgressShow

suspend fun loadProgressSuspend2(fragment: ProgressEditFragment) {
    // Only the lookup runs on Dispatchers.IO. The view writes below resume on the caller's
    // context, which must be the main thread.
    val pDream = withContext(Dispatchers.IO) {
        ProgressViewModel().getProgressShow(fragment.dreamId)
    }

    if (pDream != null) {
        // accentColor is stored on the fragment because the color picker and the save path read it
        // later.
        fragment.accentColor = pDream.pDream.menu.color
        fragment.applyAccentColor(fragment.accentColor)

        fragment.requireView().findViewById<EditText>(R.id.editProgressName).setText(pDream.pDream.dream.name)
        fragment.requireView().findViewById<EditText>(R.id.editProgressTotal).setText(pDream.pDream.menu.total.toString())
        fragment.requireView().findViewById<EditText>(R.id.editProgressUnit).setText(pDream.pDream.menu.unit)
        fragment.requireView().findViewById<EditText>(R.id.editProgressInfoLink).setText(pDream.pDream.menu.link)
        fragment.requireView().findViewById<EditText>(R.id.editProgressInfoDesc).setText(pDream.pDream.menu.desc)
        // Tags are joined with single spaces, which matches the space split used when saving.
        fragment.titleInput.setText(pDream.pDream.menu.tags.joinToString(separator = " "))
        fragment.thirdSwitch.isChecked = pDream.pDream.menu.showBlock
        fragment.fourthSwitch.isChecked = pDream.pDream.menu.showStyle
        fragment.secondSwitch.isChecked = pDream.pDream.dream.hide
        fragment.firstSwitch.isChecked = pDream.pDream.menu.hideMore
    }
}
