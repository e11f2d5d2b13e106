package nian.so.helper

import nian.so.model.Dream

/**
 * type defaults to -1, not 0, when the sender passes none.
 */
data class DreamSelectedEvent(val dream: Dream , val type : Int = -1)
