/*
 * Extension functions that set a TextView to the default bold or normal typeface, replacing any
 * custom font family.
 */
@file:JvmName("AddPriceFragmentKt")

package nian.so.tools

import android.graphics.Typeface
import android.widget.TextView

fun TextView.typeFaceBold() {
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    fun TextView.typeFaceNormal() {
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
