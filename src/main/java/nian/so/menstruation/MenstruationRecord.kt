package nian.so.menstruation

import annotations.DataModel

/**
 * An immutable record; data class equality compares all five fields.
 */
@DataModel
data class MenstruationRecord(val d: String, val r: Int, val t1: Int, val t2: Int, val i: String)
