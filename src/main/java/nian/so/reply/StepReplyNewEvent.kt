/*
 * An event object that carries one flag, create, which defaults to true.
 */
package nian.so.reply

class StepReplyNewEvent(val create: Boolean = true)
