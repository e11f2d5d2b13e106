package nian.so.recent

import d.a_2

/**
 * Pairs a DreamTag with dream ids. Equality compares list contents, not identity.
 */
@a_2
data class TagWithDream(val dreamTag: DreamTag, val dreamIds: MutableList<Long>)
