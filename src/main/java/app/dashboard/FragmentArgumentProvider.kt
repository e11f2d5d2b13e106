/*
 * Returns one value for the introspect fragment, chosen by kind. Kinds 0 to 5 read four color
 * ints, the come4 string and the dream id from the arguments. Kinds 6 and higher return the
 * activity's view model store or its default factory.
 */
package app.dashboard

class FragmentArgumentProvider(private val fragment: IntrospectFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
       0 -> {
            // The -1 defaults apply only when the arguments bundle is null; a missing key in a
            // present bundle gives Bundle's own default of 0.
            fragment.arguments?.getInt("leftColor") ?: -1
        }
        1 -> {
            fragment.arguments?.getInt("leftNightColor") ?: -1
        }
        2 -> {
            fragment.arguments?.getInt("rightColor") ?: -1
        }
        3 -> {
            fragment.arguments?.getInt("rightNightColor") ?: -1
        }
       4 -> {
           fragment.arguments?.getString("come4") ?: ""
       }
        5 -> {
            fragment.arguments?.getLong("dreamId") ?: -1L
        }
        6 -> {
            fragment.requireActivity().viewModelStore
        }
        else -> {
            fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
