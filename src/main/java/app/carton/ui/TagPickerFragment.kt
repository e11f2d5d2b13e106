package app.carton.ui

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

/**
 * Dialog that lists tags in a single-column grid. Tags are loaded in a coroutine once the view is
 * set up.
 */
class TagPickerFragment : ScopedDialogFragment() {

    val selectedTags = arrayListOf<CartonShow>()
    val tagAdapterLazy = lazy(ActionProvider.tagSortAction)
    val recyclerView: RecyclerView get() = requireView().findViewById(2131297651)

    /** Runs the action (a list refresh event), then closes the picker. */
    fun dispatchAction(action: () -> Any) {
        action()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; the layout inflated below becomes the dialog view.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(2131493012, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(2131296543).setOnClickListener(CartonClickListener(this, 0))
        requireView().findViewById<MaterialButton>(2131297386).useAccentColor()
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 1)
        recyclerView.adapter = MultiTypeAdapter(this)
        requireView().findViewById<MaterialButton>(2131297386)
            .setOnClickListener(CartonClickListener(this, 1))
        // Started last, after the adapter and both click listeners are attached.
        launch {
            ReloadAdapterCoroutine(this@TagPickerFragment).invoke(this)
        }
    }
}
