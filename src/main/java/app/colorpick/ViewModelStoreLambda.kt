/*
 * Supplies the host activity's ViewModelStore when id is 0 and its default ViewModel factory for
 * any other id.
 */
package app.colorpick

class ViewModelStoreLambda(val fragment: CustomColorSetFragment, val id: Int) : () -> Any {

    override fun invoke(): Any {
        return when (this.id) {
            0 -> fragment.requireActivity().viewModelStore
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
