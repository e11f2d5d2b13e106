/*
 * Puts the stored category name into the edit field with the cursor at its end, or does nothing
 * when loading returns null.
 */
package app.carton.ui

class CartonNameLoader(val fragment: CartonEditFragment) {

    suspend operator fun invoke() {
        app.carton.ui.LoadCartonAction(fragment.getCartonId())?.let {
            fragment.nameEdit?.setText(it.n)
            fragment.nameEdit?.setSelection(it.n.length)
        }
    }
}
