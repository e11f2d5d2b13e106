/*
 * Data class that carries one content string and no other fields.
 */
package nian.so.event

data class MoneyInfoUpdateEvent(val content: String)
