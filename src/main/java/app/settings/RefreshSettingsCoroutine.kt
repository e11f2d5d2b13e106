/*
 * Reloads the lab settings by running LoadSettingsTask on the IO dispatcher, then pushes the
 * loaded values into the fragment's switches, checked-state setters and labels. withContext
 * suspends until loading finishes, so the controls are updated only after the load completes. The
 * updates happen on the caller's own context rather than on IO.
 */
package app.settings

import app.coroutine.AppDispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ThemeStore

suspend fun LabSettingsFragment.refreshSettingsCoroutine() {
    withContext(AppDispatchers.IO) {
        LoadSettingsTask(this@refreshSettingsCoroutine).run()
    }
    // 刷新
    setStepContentChecked(stepContentLength)
    setStepCardTimeChecked(stepCardTime)
    setStepImageChecked(stepImageSource)
    stepCreateTypeSwitch.isChecked = stepCreateType
    setShareCardChecked(shareCard)
    setDayNightChecked(dayNight)
    setImageStyleChecked(imageStyle)
    setMainHabitStyleChecked(mainHabitStyle)
    habitDialogSwitch.isChecked = habitDialogHide
    tagRecentSwitch.isChecked = tagRecent
    forceShortSwitch.isChecked = forceShort
    reviewsGradientSwitch.isChecked = stateFlag14
    setThatDayStyleChecked(thatDayStyle)
    setReplyOrderChecked(replyOrder)
    setStepDreamScopeChecked(stepDreamScope)
    setTimelineClockChecked(timelineClock)
    reviewExpandSwitch.isChecked = reviewExpand
    hideIntrospectDivideSwitch.isChecked = hideIntrospectDivide
    // The per-row count comes from lineThickness, so a value of 4 shows "每行 4 个".
    dreamSize.text = "每行 $lineThickness 个"

    dayStartValue.text = pendingText
    // The accent colour is read fresh from ThemeStore on each refresh, and the swatch is redrawn
    // with invalidate.
    val accentColor = ThemeStore.accentColor(requireContext())
    accentColorView.showCircle()
    accentColorView.setColor(accentColor)
    accentColorView.invalidate()
}
