/*
 * Dialog with four checkboxes that filter stored images into dream, step, card and unknown
 * categories. Each box starts from StorageImageCheckState.INSTANCE and writes every change both to
 * that shared state and to a local field. The cancel-id button stores the four fields through
 * setCheckStats, dismisses, and reflectively calls filterData on the fragment beneath this one.
 * The confirm-id button only dismisses.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import com.google.android.material.button.MaterialButton
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.model.StorageImageCheckState
import nian.so.view.component.ScopedDialogFragment

class StorageFilterFragment : ScopedDialogFragment() {

    /**
     * These fields mirror the checkboxes so the cancel button can pass all four states to
     * setCheckStats at once.
     */
    var dreamChecked: Boolean = false
    var stepChecked: Boolean = false
    var cardChecked: Boolean = false
    var unknownChecked: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_storage_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val dream = view.findViewById<AppCompatCheckBox>(R.id.cbDream)
        val step = view.findViewById<AppCompatCheckBox>(R.id.cbStep)
        val card = view.findViewById<AppCompatCheckBox>(R.id.cbCard)
        val unknown = view.findViewById<AppCompatCheckBox>(R.id.cbUnknown)

        dream.useAccent()
        step.useAccent()
        card.useAccent()
        unknown.useAccent()

        // Checked states are set before the listeners are attached, so this initial sync does not
        // call back into StorageImageCheckState.
        dream.isChecked = StorageImageCheckState.INSTANCE.isCheckDream
        dreamChecked = StorageImageCheckState.INSTANCE.isCheckDream
        step.isChecked = StorageImageCheckState.INSTANCE.isCheckStep
        stepChecked = StorageImageCheckState.INSTANCE.isCheckStep
        card.isChecked = StorageImageCheckState.INSTANCE.isCheckCard
        cardChecked = StorageImageCheckState.INSTANCE.isCheckCard

        unknown.isChecked = StorageImageCheckState.INSTANCE.isCheckUnKnow
        unknownChecked = StorageImageCheckState.INSTANCE.isCheckUnKnow

        // Each toggle updates the shared state immediately, not only when a button is pressed.
        dream.setOnCheckedChangeListener { _, isChecked ->
            StorageImageCheckState.INSTANCE.checkDream(isChecked)
            dreamChecked = isChecked
        }
        step.setOnCheckedChangeListener { _, isChecked ->
            StorageImageCheckState.INSTANCE.checkStep(isChecked)
            stepChecked = isChecked
        }
        card.setOnCheckedChangeListener { _, isChecked ->
            StorageImageCheckState.INSTANCE.checkCard(isChecked)
            cardChecked = isChecked
        }
        unknown.setOnCheckedChangeListener { _, isChecked ->
            StorageImageCheckState.INSTANCE.checkUnKnow(isChecked)
            unknownChecked = isChecked
        }
        val bt1 = view.findViewById<MaterialButton>(R.id.cancel)
        bt1.useAccentText()
        // This button, not confirm, saves the states and asks the underlying screen to refilter.
        bt1.setOnClickListener {
            StorageImageCheckState.setCheckStats(dreamChecked, stepChecked, cardChecked, unknownChecked)
            dismiss()
            // runCatching swallows any failure, such as fewer than two fragments, no public
            // no-argument filterData, or an exception thrown inside it.
            runCatching {
                // dismiss commits asynchronously, so the dialog is still the last entry here and
                // size - 2 is taken as the fragment beneath it.
                val currentFragment = parentFragmentManager.fragments[parentFragmentManager.fragments.size - 2]
                val cls = Class.forName(currentFragment::class.java.name)
                val method = cls.getMethod("filterData")
                method.invoke(currentFragment)
            }
        }

        val bt2 = view.findViewById<MaterialButton>(R.id.confirm)
        bt2.useAccentColor()
        // Only dismisses, since every toggle made while the dialog was open has already been
        // written to INSTANCE.
        bt2.setOnClickListener {
            dismiss()
        }
    }

}
