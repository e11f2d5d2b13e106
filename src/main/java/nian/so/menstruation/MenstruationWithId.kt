/*
 * Pairs a MenstruationRecord with a numeric id and a Long diff value.
 */
package nian.so.menstruation

import androidx.annotation.Keep

@Keep
data class MenstruationWithId(val id: Long, val diff: Long, val item: MenstruationRecord)
