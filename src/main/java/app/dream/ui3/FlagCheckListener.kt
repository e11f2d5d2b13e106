package app.dream.ui3

import android.widget.CompoundButton

/**
 * flag selects the field to set: 0 for dream, 1 for step and 2 for card. Any other value sets the
 * unknown flag.
 */
class FlagCheckListener (val filter: StorageFilterFragment, val flag: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(flag) {
            0 -> filter.dreamChecked = isChecked
            1 -> filter.stepChecked = isChecked
            2 -> filter.cardChecked = isChecked
            else -> filter.unknownChecked = isChecked
        }
    }
}
