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
     * Resolved on first access, which needs the view. onViewCreated is the first place it is read.
     */
    val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Empty string when no "code" argument was passed.
     */
    val code: String by lazy { arguments?.getString("code") ?: "" }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(2131492975, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        recyclerView.apply {
            // Three-column grid.
            layoutManager = GridLayoutManager(activity, 3)
            adapter = MultiTypeAdapter(14, this@PetPickerFragment)
        }
        view.findViewById<View>(2131296462).setOnClickListener(ClickDispatcher(9, this))
    }

    companion object {
        /**
         * The default pet, id 0 with code "0", is kept outside DEFAULT_LIST, whose ids start at 1.
         */
        val DEFAULT_PET = PetPickerItem(0, "0", 2131230958)
        val DEFAULT_LIST = lazy { arrayListOf(
            PetPickerItem(1, "小鸭闭嘴", 2131230956),
            PetPickerItem(2, "小鸭张嘴", 2131230959),
        ) }
    }
}

/** The picker under the name that the list adapter uses; its default pet as a top-level value. */
typealias PetPicker = PetPickerFragment

val DEFAULT_PET: PetPickerItem
    get() = PetPickerFragment.DEFAULT_PET
