/*
 * Mutable habit step record; every field has a default, so it can be built without arguments.
 */
package nian.so.habit

import androidx.annotation.Keep

@Keep
class StepHabitContent(
    var type: Int = 0,
    var info: String = "",
    var useNFC: Boolean = false,
    var createTime: String = ""
) {
    /**
     * Prints the fields in a data-class-like form, quoting the strings.
     */
    override fun toString(): String {
        return "(type=$type, info='$info', useNFC=$useNFC, createTime='$createTime')"
    }
}
