/*
 * @Keep keeps this numerator and denominator pair and its members through code shrinking.
 */
package nian.so.habit

import androidx.annotation.Keep

@Keep
data class Frequency(val numerator: Int, val denominator: Int)
