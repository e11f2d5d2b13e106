/*
 * Immutable record of fourteen strings; only n is required, and every other field defaults to an
 * empty string.
 */
package nian.so.carton

import androidx.annotation.Keep

/**
 * Data-class equals compares all fourteen fields, so defaulted empty strings still count.
 */
@Keep
data class ItemOfCarton(
        val n: String,
        val p: String = "",
        val pS: String = "",
        val pE: String = "",
        val uS: String = "",
        val uE: String = "",
        val t: String = "",
        val d: String = "",
        val ln1: String = "",
        val ln2: String = "",
        val ln3: String = "",
        val l1: String = "",
        val l2: String = "",
        val l3: String = ""
)
