package app.color

import android.content.Context

/** compat.ColorResolver under this package's name. */
object ColorResolver {
    @JvmStatic
    fun getColor(context: Context?, id: Int): Int = compat.ColorResolver.resolveColor(context, id)
}
