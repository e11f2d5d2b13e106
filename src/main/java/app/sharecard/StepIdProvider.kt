/*
 * Reads lastStepId; the fragment's lazy caches it on first access.
 */
package app.sharecard

val StepIdProvider : () -> Long = {
    ShareCardState.lastStepId
}
