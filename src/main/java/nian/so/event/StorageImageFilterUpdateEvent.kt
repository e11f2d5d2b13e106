/*
 * Data class with one integer value that defaults to zero.
 */
package nian.so.event

data class StorageImageFilterUpdateEvent(val value:Int = 0)
