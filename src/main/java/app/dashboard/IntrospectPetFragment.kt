/*
 * Shows the selected pet in a dialog. The view model is scoped to the activity, so the pet chosen
 * elsewhere in that activity shows here. The picture and name are rewritten each time
 * selectedPetData changes while the view exists.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import nian.so.R
import nian.so.helper.loadCenterCrop
import nian.so.view.component.ScopedDialogFragment

/**
 * The dream's pet: its picture and name, as the shared IntrospectViewModel holds them.
 */
class IntrospectPetFragment : ScopedDialogFragment() {

    /**
     * Scoped to the activity, so this dialog reads the same instance as the activity's other
     * fragments.
     */
    val viewModel: IntrospectViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_introspect_pet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed;
        // LiveData also delivers the current value, if any, when observation starts.
        viewModel.selectedPetData.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.image).loadCenterCrop(it.image)
            view.findViewById<TextView>(R.id.name).text = it.name
        }
    }

    companion object {
        /**
         * The tag "pet" names this dialog in the fragment manager.
         */
        fun show(fragmentManager: FragmentManager) {
            IntrospectPetFragment().show(fragmentManager, "pet")
        }
    }
}
