package nian.so.introspect

/**
 * Type 6 is also handled, as a rejection for a day other than today.
 */
data class IntrospectEvent(val type: Int) // 添加事件的通知  1 表示添加完毕，2 表示内容为空
