/*
 * Supplies a DateListFragment value by code: 1 gives the hideAppBar flag (default false), 0 the
 * date string (default empty), and any other code the fragment itself.
 */
package progress.ui

class FragmentArgumentSupplier(
    private val f: DateListFragment,
    private val action: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (action) {
            1 -> {
                return f.arguments?.getBoolean("hideAppBar") ?: false
            }

            0 -> {
                return f.arguments?.getString("date") ?: ""
            }

            else -> {
                return f
            }
        }
    }
}
