package app.clock.edit

import nian.so.clock.NewClockActivity

/** Saves the edited clock dream (clockUpdateCoroutine) in the form that ClockActionListener launches it. */
class UpdateDreamTaskLauncher(private val activity: NewClockActivity) {
    internal suspend operator fun invoke() = clockUpdateCoroutine(activity)
}
