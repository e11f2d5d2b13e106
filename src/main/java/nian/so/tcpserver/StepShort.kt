/*
 * Holds a step's id, text content and creation time as read-only values.
 */
package nian.so.tcpserver

class StepShort(val id: Long, val content: String, val createAt: Long)
