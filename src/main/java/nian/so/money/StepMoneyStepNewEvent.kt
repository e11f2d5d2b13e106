/*
 * Event with a create flag, true unless the caller passes false.
 */
package nian.so.money

class StepMoneyStepNewEvent(val create: Boolean = true)
