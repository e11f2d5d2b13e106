package nian.so.view.component

import kotlinx.coroutines.CoroutineScope

/**
 * Runs after a pet is picked (the pick is already posted): closes the picker.
 */
class PetPickerCoroutine(private val fragment: PetPickerFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.dismissAllowingStateLoss()
    }
}
