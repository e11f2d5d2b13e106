package nian.so.menstruation

import annotations.DataModel

/**
 * Equality covers the id, the diff and the whole nested record.
 */
@DataModel
data class MenstruationWithId(val id: Long, val diff: Long, val item: MenstruationRecord)
