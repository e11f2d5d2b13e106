/*
 * Pairs a step with a mutable selected flag for choosing steps.
 */
package nian.so.view

import nian.so.model.Step

data class StepSelected(val step: Step, var selected: Boolean)
