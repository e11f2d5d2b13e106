package app.countdown.ui

import android.content.Context
import A.d_2

class ContextColorProvider(
    private val context: Context,
    private val kind: Int
) : () -> Any {
    /**
     * Resolves the color through the stored context each time it is invoked.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> d_2.a(context, 2131099754)
            1 -> d_2.a(context, 2131099754)
            else -> d_2.a(context, 2131099754)
        }
    }

}
