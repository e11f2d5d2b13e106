/*
 * Event value pairing a step id with an integer type change.
 */
package nian.so.helper

data class StepTypeEvent (val stepId: Long, val typeChange: Int)
