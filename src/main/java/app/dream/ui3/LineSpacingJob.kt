/*
 * Runs ApplyTextSpace off the main thread, then applies the settings' textSpacing as a
 * line-spacing multiplier, with no extra spacing, to both preview labels.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LineSpacingJob(val owner: FontSizeEditFragment, val settings: DreamArchiveBase, val text: String) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            ApplyTextSpace(settings, text, null).invokeSuspend(Unit)
        }
        // These reads come after the IO block finishes, so the labels see textSpacing as it stands
        // after ApplyTextSpace.
        FontSizeEditFragment.getSizeLabel(owner).setLineSpacing(0f, settings.textSpacing.toFloat())
        FontSizeEditFragment.getSpacingLabel(owner).setLineSpacing(0f, settings.textSpacing.toFloat())
    }
}
