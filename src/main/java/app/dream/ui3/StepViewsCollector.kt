/*
 * Gathers nine image views from the new-step activity, in a fixed order from the toolbar view to
 * the video button. It hands them, together with the activity, to StepToolbarLoader on the IO
 * dispatcher. collect suspends until the loader finishes.
 */
package app.dream.ui3

import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.NewStepA

class StepViewsCollector(private val stepActivity: NewStepA) {
    suspend fun collect() {
        val views = arrayListOf<AppCompatImageView>(
            stepActivity.toolbarView,
            stepActivity.dateView,
            stepActivity.timeView,
            stepActivity.weatherView,
            stepActivity.moodView,
            stepActivity.locationView,
            stepActivity.photoButton,
            stepActivity.audioButton,
            stepActivity.videoButton,
            )
        withContext(Dispatchers.IO) { StepToolbarLoader(views, stepActivity).run() }
    }
}
