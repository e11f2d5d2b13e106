package nian.so.event

/**
 * Pairs a required integer type with a required float value, compared by content.
 */
data class StyleChangeEvent(val type:Int,val value:Float)
