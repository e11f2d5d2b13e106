/*
 * Each toggle replaces the fragment's setting with a data-class copy instead of changing it in
 * place, so the fragment's field always holds the latest edited state. The type number is fixed
 * when the fragment builds the listener.
 */
package app.widget

import android.widget.CompoundButton

// Writes the checked state into the field of the fragment's setting selected by type.
class WidgetToolsListener(val t: WidgetToolsFragment, val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    /**
     * Types 0 to 9 each name one field, and any other number, including the 10 the fragment
     * passes, edits menstruation. When setting is null, the safe call yields null, so the edit is
     * dropped.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {

                t.setting = t.setting?.copy(
                    calendar = isChecked
                )
            }
            1 -> {
                t.setting = t.setting?.copy(
                    mood = isChecked
                )
            }
            2 -> {
                t.setting = t.setting?.copy(
                    carton = isChecked
                )
            }
            3 -> {
                t.setting = t.setting?.copy(
                    search = isChecked
                )
            }
            // Type 4 edits habit, not mood, which matches checkbox_5 in the fragment.
            4 -> {
                t.setting = t.setting?.copy(
                    habit = isChecked
                )
            }
            5 -> {
                t.setting = t.setting?.copy(
                    countdown = isChecked
                )
            }
            6 -> {
                t.setting = t.setting?.copy(
                    msgtext =  isChecked
                )
            }
            7 -> {
                t.setting = t.setting?.copy(
                    music =  isChecked
                )
            }
            8 -> {
                t.setting = t.setting?.copy(
                    reviews =  isChecked
                )
            }
            9 -> {
                t.setting = t.setting?.copy(
                    progress =  isChecked
                )
            }
            else -> {
                t.setting = t.setting?.copy(
                    menstruation =  isChecked
                )
            }
        }
    }
}
