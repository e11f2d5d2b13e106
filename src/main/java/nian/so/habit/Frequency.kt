package nian.so.habit

import d.a_2

/**
 * Not reduced: (2, 4) and (1, 2) are unequal as data class values.
 */
@a_2
data class Frequency(val numerator: Int, val denominator: Int)
