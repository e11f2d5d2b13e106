/*
 * Runs the fragment's init; on success it installs a fresh step adapter and returns true,
 * otherwise false.
 */
package nian.so.clock

internal suspend fun DreamStepsOfClockFragment.initOk(): Boolean {
    val ok = init()
    return if (ok) {
        adapter = ClockStepRecyclerViewAdapter(data, infoCreateClick, moreClick)
        ok
    } else {
        false
    }
}
