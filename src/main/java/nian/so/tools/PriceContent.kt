/*
 * Holds a named price as text; track can change after creation.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class PriceContent(
    val name: String,
    val price: String,
    var track: Boolean
)
