package nian.so.helper

/**
 * type defaults to 0 but precedes value, so omitting it requires naming value.
 */
data class NianFloatEvent(val type : Int= 0 ,val value: Float)
