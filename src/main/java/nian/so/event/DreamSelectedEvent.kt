/*
 * Pairs a selected Dream with a type code that defaults to -1 when omitted.
 */
package nian.so.event

import nian.so.model.Dream

data class DreamSelectedEvent(
    val dream: Dream,
    val type: Int = -1
)
