package nian.so.menstruation

import annotations.DataModel

/**
 * An immutable per-day value; data class equality compares all three fields.
 */
@DataModel
data class MenstruationDay(val today: Boolean, val prediction: Int, val record: Int)
