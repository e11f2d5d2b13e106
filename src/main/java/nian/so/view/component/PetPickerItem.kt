package nian.so.view.component

import d.a_2

/**
 * Value holder. The data class gives equality and copy over index, name and image.
 */
@a_2
data class PetPickerItem(
        val index: Int,
        val name: String,
        val image: Int
)
