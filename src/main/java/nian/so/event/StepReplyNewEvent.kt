/*
 * Wraps a single boolean create flag whose default value is true.
 */
package nian.so.event

class StepReplyNewEvent(val create:Boolean = true)
