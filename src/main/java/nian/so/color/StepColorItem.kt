package nian.so.color

import d.a_2

/**
 * value is mutable and feeds equals/hashCode; change it outside hashed collections.
 */
@a_2
data class StepColorItem(val name: String, var value: String)
