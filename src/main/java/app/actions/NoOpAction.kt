package app.actions

/**
 * Shared do-nothing callback for places that require a () -> Unit.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // No operation action
    }
}
