/*
 * Dialog that shows a tag list in a single-column RecyclerView with a confirm button. It fills the
 * list from a coroutine once the view exists. Clicks on the close area and the confirm button go
 * to CartonClickListener codes 0 and 1.
 */
package app.carton.ui

import nian.so.R
import nian.so.carton.CartonShow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class TagPickerFragment : ScopedDialogFragment() {

    val selectedTags = arrayListOf<CartonShow>()
    val tagAdapterLazy = lazy(ActionProvider.tagSortAction)
    val recyclerView: RecyclerView get() = requireView().findViewById(R.id.id_573)

    /** Runs the action (a list refresh event), then closes the picker. */
    fun dispatchAction(action: () -> Any) {
        // The action runs before dismiss, while the fragment is still attached.
        action()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is ignored; layout_94 is inflated instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_94, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.id_11f).setOnClickListener(CartonClickListener(this, 0))
        requireView().findViewById<MaterialButton>(R.id.id_46a).useAccentColor()
        // The layout manager and adapter are set before the reload coroutine is launched, so the
        // adapter exists when it runs.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 1)
        recyclerView.adapter = MultiTypeAdapter(this)
        requireView().findViewById<MaterialButton>(R.id.id_46a)
            .setOnClickListener(CartonClickListener(this, 1))
        launch {
            ReloadAdapterCoroutine(this@TagPickerFragment).invoke(this)
        }
    }
}
