/*
 * Zero-pads an Int to at least two digits, so 7 becomes "07".
 */
@file:JvmName("ShowPriceCollectionFragmentKt")

package nian.so.tools

fun Int.getFormat() = String.format("%02d", this)
