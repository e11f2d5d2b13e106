/*
 * Holds three Long size values, for dreams, steps and images, compared by value.
 */
package nian.so.helper

data class StorageDesc(
    val dreamSize: Long,
    val stepSize: Long,
    val imageSize: Long
)
