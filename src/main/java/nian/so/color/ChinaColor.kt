/*
 * Holds a named colour with hex text; id and color are reassignable.
 */
package nian.so.color

import androidx.annotation.Keep

@Keep
class ChinaColor(var id: Long, val name: String, val hex: String, var color: Int)
