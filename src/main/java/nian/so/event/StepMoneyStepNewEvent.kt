/*
 * Plain class holding a create flag that stays true unless false is passed.
 */
package nian.so.event

class StepMoneyStepNewEvent(val create:Boolean = true)
