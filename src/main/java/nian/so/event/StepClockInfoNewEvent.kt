/*
 * Carries one boolean create flag, true when built without arguments.
 */
package nian.so.event

class StepClockInfoNewEvent(val create:Boolean = true)
