/*
 * Holds three settings, two integers t1 and t2 and a flag s3, as one immutable value.
 */
package nian.so.menstruation

import androidx.annotation.Keep

@Keep
data class MenstruationConfig(val t1: Int, val t2: Int, val s3: Boolean)
