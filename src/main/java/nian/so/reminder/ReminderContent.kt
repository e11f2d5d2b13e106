/*
 * Holds one reminder's fields, defaulting to -1 for ids and numbers and to empty strings.
 */
package nian.so.reminder

import androidx.annotation.Keep

@Keep
data class ReminderContent(
    val rid: Long = -1L,
    val nid: Long = -1L,
    val r: String = "",
    val d: String = "",
    val de: String = "",
    val t: String = "",
    val m: String = "",
    val re: String = "",
    val s: Int = -1,
    val p: Int = -1
) {
    /**
     * The r field is printed as "reminder", and m is printed as "message" before d.
     */
    override fun toString(): String {
        return "rid=$rid, nid=$nid, reminder=$r,message=$m, d=$d, de=$de, t=$t,  re=$re, s=$s, p=$p"
    }
}
