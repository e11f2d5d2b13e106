package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.isDarkTheme
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.view.DreamShow
import nian.so.view.component.ScopedDialogFragment

/**
 * Bottom-sheet list of the dreams, those whose ids are passed in the "ids" argument checked.
 */
class DreamsListFragment : ScopedDialogFragment() {

    val items = ArrayList<Any>()
    val adapter by lazy {
        DreamListAdapter(this)
    }

    /**
     * Stays -1 when no arguments are given.
     */
    var dreamsType = -1

    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recycler) }

    private val store by lazy { NianStore.getInstance() }

    /** True in the dark theme, where selected rows take the night colour. */
    val placeholder: Lazy<Boolean> = lazy { requireContext().isDarkTheme() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.dialog_bottom_sheet_list, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing ids become an empty array, so every dream is listed unchecked.
        val ids = arguments?.getLongArray("ids") ?: longArrayOf()
        dreamsType = arguments?.getInt("dreamsType") ?: -1
        // Cleared first so a re-created view does not append a second copy of the results.
        items.clear()

        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@DreamsListFragment.adapter
        }

        // The query runs on the IO dispatcher; items and the adapter are only touched after it
        // returns to the launching context.
        launch {
            // The given ids are the dreams already chosen; every dream of the type is listed.
            withContext(Dispatchers.IO) {
                DreamShowLoader(this@DreamsListFragment, ids)()
            }
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<MaterialButton>(R.id.btn_select_all).apply {
            useAccentColor()
            setOnClickListener {
                // Only Step entries can be selected; other item types are skipped.
                items.forEach { (it as? DreamShow)?.selected = true }
                adapter.notifyDataSetChanged()
            }
        }

        requireView().findViewById<View>(R.id.ic_full_brightness).setOnClickListener {
            // Performs the same select-all as the button above.
            items.forEach { (it as? DreamShow)?.selected = true }
            adapter.notifyDataSetChanged()
        }

    }
}
