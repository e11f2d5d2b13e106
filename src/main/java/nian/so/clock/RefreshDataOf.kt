package nian.so.clock

/**
 * Reloads everything through initData, the same call refreshTimeDataOf makes.
 */
private suspend fun refreshDataOf(fragment: DreamStepsOfClockFragment) {
    fragment.initData()
}
