/*
 * Supplies a color int as a () -> Any function: each invoke resolves the color resource through
 * ContextCompat against the held context, and kind chooses the branch.
 */
package app.countdown.ui

import android.content.Context
import nian.so.R

class ContextColorProvider(
    private val context: Context,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> androidx.core.content.ContextCompat.getColor(context, R.color.contextColorProvider_6a)
            1 -> androidx.core.content.ContextCompat.getColor(context, R.color.contextColorProvider_6a)
            else -> androidx.core.content.ContextCompat.getColor(context, R.color.contextColorProvider_6a)
        }
    }

}
