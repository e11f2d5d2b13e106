/*
 * Mutable tag record with text, icon, two timestamps, a selection flag and an optional color.
 */
package nian.so.money

import androidx.annotation.Keep

@Keep
class MoneyTag(
    var value: String,
    var icon: String,
    var createTime: Long,
    var useTime: Long,
    var selected: Boolean = false,
    var color: String? = ""
) {
    /**
     * color is omitted from this text.
     */
    override fun toString(): String {
        return "MoneyTag(value='$value', icon='$icon', createTime=$createTime, useTime=$useTime, selected=$selected)"
    }
}
