/*
 * Holds one pet picker entry; @Keep protects it from code shrinking.
 */
package nian.so.view.component

import androidx.annotation.Keep

@Keep
data class PetPickerItem(
        val index: Int,
        val name: String,
        val image: Int
)
