/*
 * Reloads the fragment's data by suspending on its initData call.
 */
package nian.so.clock

internal suspend fun refreshDataOf(fragment: DreamStepsOfClockFragment) {
    fragment.initData()
}
