/*
 * Sets the text of both clock display views back to 00:00.
 */
package nian.so.clock

internal suspend fun DreamStepsOfClockFragment.resetClockText() {
    clockShow.setText("00:00")
    clockShow2.setText("00:00")
}
