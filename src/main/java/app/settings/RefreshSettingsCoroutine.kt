package app.settings

import app.coroutine.AppDispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.ThemeStore

/**
 * Settings load on the IO dispatcher. Every view update below runs after withContext returns, back
 * on the caller's dispatcher, so call this from the main thread.
 */
suspend fun LabSettingsFragment.refreshSettingsCoroutine() {
    withContext(AppDispatchers.IO) {
        loadSettings()
    }
    // 刷新
    updateStepContent(stepContent)
    updateStepCardTime(stepCardTime)
    updateStepImageModel(stepImageModel)
    stepCreateTypeSwitch.isChecked = stepCreateTypeChecked
    updateStepShareCard(stepShareCard)
    updateStepDayNightModel(stepDayNightModel)
    updateStepImageStyle(stepImageStyle)
    updateStepMainHabitStyle(stepMainHabitStyle)
    habitDialogSwitch.isChecked = habitDialogChecked
    tagRecentSwitch.isChecked = tagRecentChecked
    forceShortSwitch.isChecked = forceShortChecked
    reviewsGradientSwitch.isChecked = stateFlag14
    updateBadThatDay(badThatDay)
    updateReplyOrder(replyOrder)
    updateDreamScope(dreamScope)
    updateDreamTimelineClock(dreamTimelineClock)
    updateWeekStart(weekStart)
    reviewExpandSwitch.isChecked = reviewExpandChecked
    hideIntrospectDivideSwitch.isChecked = hideIntrospectDivideChecked
    dreamSize.text = "每行 $lineThickness 个"

    dayStartValue.text = pendingText
    // The accent colour is read fresh each time. invalidate() makes the view redraw with the new
    // colour.
    val accentColor = ThemeStore.accentColor(requireContext())
    accentColorView.showCircle()
    accentColorView.color = accentColor
    accentColorView.invalidate()
}
