package nian.so.helper

import d.a_2

/**
 * Immutable pairing whose name and resourceId are set once, at construction.
 */
@a_2
class AnimationItem(val name: String, val resourceId: Int)
