/*
 * Gives a Step's sExt2 as its uuid, mapping null or the text "null" to an empty string.
 */
package nian.so.helper

import nian.so.model.Step

fun Step.uuid(): String {
    return if (this.sExt2 == null || sExt2 == "null") "" else this.sExt2!!
}
