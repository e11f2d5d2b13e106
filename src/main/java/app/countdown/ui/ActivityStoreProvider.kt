/*
 * Lazily returns the host activity's ViewModelStore for kind 0, or its default ViewModel factory
 * for any other kind.
 */
package app.countdown.ui

class ActivityStoreProvider(
    val fragment: CountDownListFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }

}
