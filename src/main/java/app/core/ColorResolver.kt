/*
 * Passes colour lookups through to compat.ColorResolver.
 */
package app.core

import android.content.Context

/** compat.ColorResolver under this package's name. */
object ColorResolver {
    /**
     * getColor and resolveColor are two names for one lookup.
     */
    @JvmStatic
    fun getColor(context: Context?, id: Int): Int = compat.ColorResolver.resolveColor(context, id)
    @JvmStatic
    fun resolveColor(context: Context?, id: Int): Int = compat.ColorResolver.resolveColor(context, id)
}
