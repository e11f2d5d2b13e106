/*
 * A TextView that calls applyCustomFont once on construction; @JvmOverloads gives the constructors
 * that code and XML inflation call.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class CustomDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        applyCustomFont()
    }

    private fun applyCustomFont() {
    }
}
