/*
 * Immutable pair holding a text size and a spacing value for the current step.
 */
package nian.so.helper

data class ScreenInfo(
        val currentStepTextSize: Float,
        val currentStepSpace: Float
)
