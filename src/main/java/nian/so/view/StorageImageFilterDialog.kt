/*
 * Bottom sheet with four filter checkboxes: dream, step, card and unknow. The boxes start from the
 * shared StorageImageCheckState singleton, and each change is held in a local flag. Only the
 * submit button writes those flags back to the singleton, posts an update event on the default
 * EventBus and closes the sheet. Cancel closes without writing anything, so the shared state stays
 * as it was.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton

import nian.so.model.StorageImageCheckState
import nian.so.helper.useAccent
import nian.so.helper.useAccentColor
import nian.so.helper.useAccentText
import nian.so.view.component.BaseBottomDialog

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class StorageImageFilterDialog : BaseBottomDialog() {

    companion object {
        /**
         * Creates a new dialog and shows it through the activity's support fragment manager under
         * a fixed tag; the caller gets nothing back.
         */
        fun instance(activity: FragmentActivity) {
            StorageImageFilterDialog().show(
                activity.supportFragmentManager,
                "StorageImageFilterDialog"
            )
        }
    }

    /**
     * Pending choices: copied from the shared state when the view is built, and written back only
     * on submit.
     */
    private var checkDream = false
    private var checkStep = false
    private var checkCard = false
    private var checkUnKnow = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call's return value is ignored; the layout is inflated without attaching to the
        // container, because the fragment manager attaches it.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_storage_image_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dream = view.findViewById<AppCompatCheckBox>(R.id.dream)
        val step = view.findViewById<AppCompatCheckBox>(R.id.step)
        val card = view.findViewById<AppCompatCheckBox>(R.id.card)
        val unknow = view.findViewById<AppCompatCheckBox>(R.id.unknow)
        dream.useAccent()
        step.useAccent()
        card.useAccent()
        unknow.useAccent()
        // The also block copies each stored value into its local flag while setting the box, so
        // the flags match the shared state even if the user changes nothing.
        dream.isChecked = StorageImageCheckState.INSTANCE.isCheckDream.also { checkDream = it }
        step.isChecked = StorageImageCheckState.INSTANCE.isCheckStep.also { checkStep = it }
        card.isChecked = StorageImageCheckState.INSTANCE.isCheckCard.also { checkCard = it }
        unknow.isChecked = StorageImageCheckState.INSTANCE.isCheckUnKnow.also { checkUnKnow = it }

        // Listeners are attached after the initial isChecked assignments, so seeding the boxes
        // does not fire them.
        dream.setOnCheckedChangeListener { _, isChecked ->
            checkDream = isChecked
        }
        step.setOnCheckedChangeListener { _, isChecked ->
            checkStep = isChecked
        }
        card.setOnCheckedChangeListener { _, isChecked ->
            checkCard = isChecked
        }
        unknow.setOnCheckedChangeListener { _, isChecked ->
            checkUnKnow = isChecked
        }

        view.findViewById<MaterialButton>(R.id.cancel).apply {
            useAccentText()
            setOnClickListener { dismiss() }
        }
        view.findViewById<MaterialButton>(R.id.submit).apply {
            useAccentColor()
            setOnClickListener {
                // All four flags are written before the event is posted, so subscribers that read
                // the state on the event see the new values.
                StorageImageCheckState.INSTANCE.checkDream(checkDream)
                StorageImageCheckState.INSTANCE.checkStep(checkStep)
                StorageImageCheckState.INSTANCE.checkCard(checkCard)
                StorageImageCheckState.INSTANCE.checkUnKnow(checkUnKnow)
                // The posted type comes from nian.so.setting, not the class of the same name in
                // this package, so subscribers must register for that type.
                EventBus.getDefault().post(nian.so.setting.StorageImageFilterUpdateEvent())
                dismiss()
            }
        }
    }
}
