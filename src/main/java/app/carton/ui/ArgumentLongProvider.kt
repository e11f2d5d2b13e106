/*
 * Reads a Long from the fragment's arguments: key 0 reads "pid" and any other key reads "stepId";
 * null arguments give -1.
 */
package app.carton.ui

class ArgumentLongProvider(
    private val viewModel: CartonEditFragment2,
    private val key: Int
) : () -> Long {
    override fun invoke(): Long {
        return when (key) {
            0 -> { viewModel.arguments?.getLong("pid") ?: -1L }
            else -> { viewModel.arguments?.getLong("stepId") ?: -1L }
        }
    }
}
