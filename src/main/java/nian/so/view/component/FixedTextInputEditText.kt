/*
 * An edit text whose getHint returns the platform hint on API 28 (P) and above. Below that level
 * it reads TextView's mHint field by reflection, and it falls back to the normal getHint if the
 * reflection throws.
 */
package nian.so.view.component

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText

class FixedTextInputEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
        TextInputEditText(context, attributeSet) {

    // Reads TextView's private hint field directly on older API levels
    private val superHintHack: CharSequence?
        @Throws(Exception::class)
        get() {
            val field = TextView::class.java.getDeclaredField("mHint")
            field.isAccessible = true
            val value = field[this]
            // Any value that is not a CharSequence, null included, yields null.
            return if (value is CharSequence) value else null
        }

    override fun getHint(): CharSequence? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.getHint()
        } else {
            // A lookup or access failure is caught here, so a field that cannot be read falls back
            // to super.getHint instead of propagating.
            try {
                superHintHack
            } catch (e: Exception) {
                super.getHint()
            }

        }
    }
}
