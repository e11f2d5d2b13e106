/*
 * Loads every type 722 step, oldest first, parses each into a mood and refills `outList`. An
 * item's `colorIndex` is the `clockValues` entry at its mood level.
 */
package app.mood

import nian.so.model.NianStore
import nian.so.model.queryStepsByType

suspend fun loadDateList(outList : ArrayList<ColorRecordItem>) {

    val steps = NianStore.getInstance().queryStepsByType(722)
    // Clears even when the query finds nothing, leaving the list empty.
    outList.clear()
    if (steps.isNotEmpty()) {
        for (step in steps.sortedBy { it.createAt }) {
            val mood = step.content.parseMood()
            val colorIndex = clockValues[mood.m]
            outList.add(
                ColorRecordItem(
                    step.id.toLong(),
                    step.createAt.toLong(),
                    mood.m,
                    colorIndex,
                    mood.i,
                    mood.t
                )
            )
        }
    }
}
