package nian.so.money

/**
 * Holds only the step id, so receivers must look up the step themselves.
 */
class StepMoneyStepUpdateEvent(val stepId: Long) {
}
