/*
 * Pairs a calendar day with its score, and both fields are read-only.
 */
package nian.so.habit

import org.threeten.bp.LocalDate

class HabitScore(val day: LocalDate, val score: Double)
