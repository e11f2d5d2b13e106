/*
 * On invoke, kind 0 builds a DreamSelectAdapter over the model, and any other kind builds an
 * ImportDataAdapter.
 */
package app.dream.ui2

class AdapterFactory(private val model: ImportFragment2, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when(kind) {
            0 -> DreamSelectAdapter(model)
            else -> ImportDataAdapter(model)
        }
    }
}
