/*
 * Copies the lab-settings screen's saved values into LabSettingsFragment fields so the screen can
 * show them. Some values come from per-user helper getters called on the fragment's activity, and
 * others come from the global config record loaded from NianStore. The caller must run this in a
 * coroutine, and the fragment fields hold only what the most recent run read.
 */
package app.settings

import nian.so.helper.getDayNight
import nian.so.helper.getForceShort
import nian.so.helper.getHideIntrospectDivide
import nian.so.helper.getImageStyle
import nian.so.helper.getStepCardTime
import nian.so.helper.getStepImageSource
import nian.so.helper.getUserAppIcon
import nian.so.helper.getUserDayStart
import nian.so.helper.getUserDreamSize
import nian.so.helper.getUserShareCard
import nian.so.helper.getUserStepContentLength
import nian.so.helper.getUserStepCreateType
import nian.so.helper.getUserStepTextSize
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig

class LoadSettingsTask(private val fragment: LabSettingsFragment) {
    /**
     * Returns null when the fragment has no activity, before anything is read or assigned, and
     * Unit after every field is filled, so a caller can tell whether the load happened.
     */
    suspend fun run(): Unit? {
        // Every helper getter below is an extension on this activity, so all of them need the
        // fragment to be attached.
        val act = fragment.getActivity() ?: return null

        val store = NianStore.getInstance()
        // One config object feeds all the config-backed fields, so they all reflect the same read.
        val config = store.queryGlobalConfig()

        // Per-user values go into numbered state flags; the matching config-backed flags are
        // filled further down.
        fragment.stateFlag1 = act.getUserStepContentLength()
        fragment.stateFlag2 = act.getStepCardTime()
        fragment.stateFlag3 = act.getStepImageSource()
        fragment.lineThickness = act.getUserDreamSize()

        fragment.pendingText = act.getUserDayStart()

        act.getUserAppIcon()
        act.getUserStepTextSize()
        fragment.stateFlag4 = act.getUserStepCreateType()

        fragment.stateFlag5 = act.getUserShareCard()
        fragment.stateFlag6 = act.getDayNight()
        fragment.imageStyle = act.getImageStyle()
        fragment.stateFlag12 = act.getForceShort()
        fragment.stateFlag13 = act.getHideIntrospectDivide()
        config.calendarShortView
        // From here on each field is taken from the shared config rather than from the activity
        // helpers.
        fragment.stateFlag9 = config.mainHabitStyle
        fragment.lastLineThickness = config.calendarDayViewSize

        fragment.stateFlag8 = config.thatDayNotify
        fragment.stateFlag15 = config.replyOrder
        fragment.stateFlag16 = config.stepDreamScope
        fragment.stateFlag17 = config.timelineClock
        fragment.stateFlag10 = config.habitDialogHide
        fragment.stateFlag11 = config.tagRecent
        fragment.stateFlag18 = config.reviewExpand
        fragment.stateFlag14 = config.reviewsGradient
        fragment.lastLineThickness = config.calendarDayViewSize
        return Unit
    }
}
