/*
 * Event object whose create flag defaults to true when constructed.
 */
package nian.so.clock

class StepClockInfoNewEvent constructor(val create: Boolean = true)
