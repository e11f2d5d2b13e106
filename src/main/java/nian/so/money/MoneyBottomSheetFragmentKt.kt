/*
 * Zero-pads Ints below ten to two digits: 7 becomes "07".
 */
@file:JvmName("MoneyBottomSheetFragmentKt")

package nian.so.money

fun Int.show2(): String {
    return if (this < 10) {
        "0$this"
    } else {
        this.toString()
    }
}
