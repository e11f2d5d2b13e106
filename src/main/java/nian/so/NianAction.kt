/*
 * Holds one recorded action with its two timestamps and content; type and id default to -1.
 */
package nian.so

data class NianAction(val name: String, val time: Long, val createTime: Long, val content: String, val type: Int = -1, val id: Long = -1)
