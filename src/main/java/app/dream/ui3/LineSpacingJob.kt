package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LineSpacingJob(val owner: FontSizeEditFragment, val settings: DreamArchiveBase, val text: String) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            ApplyTextSpace(settings, text)
        }
        // Runs after the IO step so both labels read the updated textSpacing as a multiplier.
        owner.sizeLabel.setLineSpacing(0f, settings.textSpacing.toFloat())
        owner.spacingLabel.setLineSpacing(0f, settings.textSpacing.toFloat())
    }
}
