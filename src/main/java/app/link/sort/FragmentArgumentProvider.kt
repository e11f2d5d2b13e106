/*
 * Returns a per-index value from the fragment: index 0 the "come4" string, 1 the "dreamId" long, 2
 * the activity's ViewModelStore, and any other index its default factory.
 */
package app.link.sort

class FragmentArgumentProvider(
    private val fragment: LinkFragment,
    private val index: Int,
) : () -> Any {
    override fun invoke(): Any {
        when(index) {
            0 -> return fragment.arguments?.getString("come4") ?: ""
            // Gives -1 only when there are no arguments; a Bundle without the key yields 0.
            1 -> return fragment.arguments?.getLong("dreamId") ?: -1L
            2 -> return fragment.requireActivity().viewModelStore
            else -> return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
