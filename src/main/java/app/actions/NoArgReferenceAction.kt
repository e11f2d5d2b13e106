package app.actions

/**
 * Takes no arguments; invoke never touches the held receiver.
 */
class NoArgReferenceAction(private val receiver: ChatFragment) : () -> Unit {
    override operator fun invoke() {
        // The referenced handler on the fragment has an empty body.
    }
}
