/*
 * Shows a dialog holding a three-column grid of pets and a close button. The grid and the "code"
 * argument are looked up lazily, so the view and arguments must exist at first access;
 * onViewCreated then gives the grid its layout manager and adapter. A companion object holds a
 * default pet and a lazily built list of two more pets, and the default is exposed again as a
 * top-level value.
 */
package nian.so.view.component

import app.action.ClickDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import nian.so.R

class PetPickerFragment : ScopedDialogFragment() {
    /**
     * Resolved on first use, which must come after onCreateView has returned a view.
     */
    val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    val code: String by lazy { arguments?.getString("code") ?: "" }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(R.layout.fragment_pet_picker_06f, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        recyclerView.apply {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = MultiTypeAdapter(14, this@PetPickerFragment)
        }
        view.findViewById<View>(R.id.petPickerClose_0ce).setOnClickListener(ClickDispatcher(9, this))
    }

    companion object {
        val DEFAULT_PET = PetPickerItem(0, "0", R.drawable.pet_default_0ee)
        val DEFAULT_LIST = lazy { arrayListOf(
            PetPickerItem(1, "小鸭闭嘴", R.drawable.pet_duck_close_0ec),
            PetPickerItem(2, "小鸭张嘴", R.drawable.pet_duck_open_0ef),
        ) }
    }
}

/** The picker under the name that the list adapter uses; its default pet as a top-level value. */
typealias PetPicker = PetPickerFragment

val DEFAULT_PET: PetPickerItem
    get() = PetPickerFragment.DEFAULT_PET
