/*
 * Pairs a day with its numeric score and a string value.
 */
package app.habit.ui

import org.threeten.bp.LocalDate

class DayScore(val day: LocalDate, val score: Double, val realValue: String)
