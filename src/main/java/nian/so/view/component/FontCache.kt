/*
 * App-wide cache of Typefaces read from the app's assets, keyed by asset file name, so a font that
 * loaded once is then served from memory.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Typeface

object FontCache {
    private val fontCache: HashMap<String, Typeface> = HashMap<String, Typeface>()

    fun getTypeface(fontName: String, context: Context): Typeface? {
        var font: Typeface? = fontCache[fontName]
        if (font == null) {
            try {
                font = Typeface.createFromAsset(context.assets, fontName)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            fontCache[fontName] = font!!
        }
        return font
    }
}
