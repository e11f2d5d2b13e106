/*
 * Checks a tag against a comma-separated tag string, matching whole entries only, with no
 * trimming.
 */
@file:JvmName("MoneyItemSheetFragmentKt")

package nian.so.money

fun String.hasTag(tag: String): Boolean {
    var hasTag = false
    split(",").forEach {
        if (it == tag)
            hasTag = true
    }
    return hasTag
}
