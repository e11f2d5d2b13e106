package nian.so.helper

/**
 * type defaults to 0 but precedes value, so omitting it requires naming value.
 */
data class NianLongEvent(val type : Int= 0 ,val value: Long)
