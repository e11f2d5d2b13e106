/*
 * Pairs a string code with a PetPickerItem; both are required.
 */
package nian.so.event

import nian.so.view.component.PetPickerItem

data class PetPickerItemEvent(
    val code: String,
    val pet: PetPickerItem
)
