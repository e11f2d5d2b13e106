package app.text

import android.graphics.Typeface

/** A text host that takes a chosen font; true from applyTypeface means its layout must be redone. */
interface TypefaceTarget {
    fun applyTypeface(typeface: Typeface?): Boolean

    fun recalculate(force: Boolean)
}
