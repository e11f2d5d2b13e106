package nian.so.color

import d.a_2

/**
 * Not a data class, so two instances are equal only by reference.
 */
@a_2
class ChinaColor(var id: Long, val name: String, val hex: String, var color: Int)
