/*
 * Builds a new value on each call: an empty ArrayList for kind 0, and the Gson JSON of a default
 * StepMenu for any other kind.
 */
package app.menu2

import nian.so.helper.GsonHelper
import nian.so.model.StepMenu

class ListOrJsonSupplier(
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any =
        when (kind) {
            0 -> ArrayList<Any?>()
            else -> GsonHelper.getInstance().toJson(StepMenu())
        }

    companion object {
        val listFactory = ListOrJsonSupplier(0)
        val jsonFactory = ListOrJsonSupplier(1)
    }
}
