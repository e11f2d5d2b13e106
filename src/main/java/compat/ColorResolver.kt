package compat

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Resolves a colour resource id, or a theme attribute id that points at a colour, to a colour int.
 */
object ColorResolver {
    @JvmStatic
    fun resolveColor(context: Context?, id: Int): Int {
        val ctx = requireNotNull(context)
        if (ctx.resources.getResourceTypeName(id) == "attr") {
            val value = TypedValue()
            ctx.theme.resolveAttribute(id, value, true)
            return if (value.resourceId != 0) ContextCompat.getColor(ctx, value.resourceId) else value.data
        }
        return ContextCompat.getColor(ctx, id)
    }

    @JvmStatic
    fun resolve(context: Context?, id: Int): Int = resolveColor(context, id)

    @JvmStatic
    fun getColor(context: Context?, id: Int): Int = resolveColor(context, id)
}
