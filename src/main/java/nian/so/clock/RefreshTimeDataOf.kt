/*
 * Refreshes time-related data by suspending on the fragment's initData call.
 */
package nian.so.clock

internal suspend fun refreshTimeDataOf(fragment: DreamStepsOfClockFragment) {
    fragment.initData()
}
