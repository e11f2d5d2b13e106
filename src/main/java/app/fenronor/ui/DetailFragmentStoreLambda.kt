/*
 * Returns the hosting activity's ViewModelStore when kind is 0 and its default ViewModel factory
 * for any other kind.
 */
package app.fenronor.ui

class DetailFragmentStoreLambda(private val fragment: FenronorRandomFragment, private val kind: Int) :
    () -> Any {

    override fun invoke(): Any {

        return if (kind == 0) {
            fragment.requireActivity().viewModelStore
        } else {
            fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
