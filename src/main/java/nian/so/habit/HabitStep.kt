/*
 * Holds a step with its day, and only fakeDay can be reassigned.
 */
package nian.so.habit

import nian.so.model.Step

import org.threeten.bp.LocalDate

class HabitStep(
    var fakeDay: LocalDate,
    val day: LocalDate,
    val step: Step
)
