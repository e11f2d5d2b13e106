/*
 * Reads the stored day and night step-edit colors, stores each again unchanged, and tints the
 * fragment's matching preview card with it, day first and then night.
 */
package app.dream.ui3

import android.graphics.Color
import nian.so.helper.getUserStepEditColorDay
import nian.so.helper.getUserStepEditColorNight
import nian.so.helper.setUserStepEditColorDay
import nian.so.helper.setUserStepEditColorNight

class ApplyStepEditColorTask(private val fragment: StepColorFragment) {

    fun run() {
        val day = getUserStepEditColorDay(fragment.requireActivity())
        setUserStepEditColorDay(fragment.requireActivity(), day)
        // Color.parseColor throws IllegalArgumentException on an unparseable stored string, and
        // that also skips the night half.
        fragment.dayPreview.also { it.setCardBackgroundColor(Color.parseColor(day)) }
        val night = getUserStepEditColorNight(fragment.requireActivity())
        setUserStepEditColorNight(fragment.requireActivity(), night)
        fragment.nightPreview.also { it.setCardBackgroundColor(Color.parseColor(night)) }
    }
}
