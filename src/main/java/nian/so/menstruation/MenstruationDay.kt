/*
 * Holds one day's today flag together with its predicted and recorded state values.
 */
package nian.so.menstruation

import androidx.annotation.Keep

@Keep
data class MenstruationDay(val today: Boolean, val prediction: Int, val record: Int)
