/*
 * Holds one record: strings d and i, with integers r, t1 and t2.
 */
package nian.so.menstruation

import androidx.annotation.Keep

@Keep
data class MenstruationRecord(val d: String, val r: Int, val t1: Int, val t2: Int, val i: String)
