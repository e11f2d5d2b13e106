/*
 * A dialog lists sort options as TagUseShow entries in a two-column grid. Only the entry at the
 * "type" argument's position is marked selected. The list is built lazily from ActionProvider on
 * first access. Each slot is then replaced with a copy on the IO dispatcher, and afterwards the
 * adapter redraws.
 */
package app.carton.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.carton.TagUseShow
import nian.so.view.component.ScopedDialogFragment

class TagSelectFragment : ScopedDialogFragment() {

    @Suppress("UNCHECKED_CAST")
    val tagsLazy = lazy { ActionProvider.sortOptionsAction() as MutableList<TagUseShow> }

    val tags: MutableList<TagUseShow> by tagsLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).run {
            return@run inflater.inflate(R.layout.tag_select_fragment, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = DreamListAdapter(this@TagSelectFragment)
        }
        view.findViewById<View>(R.id.image_close).setOnClickListener(
            ClickDispatcher(
                2,
                this
            )
        )

        launch {
            withContext(Dispatchers.IO) {
                tags.forEachIndexed { index, tagUseShow ->
                    if (index == (arguments?.getInt("type") ?: 0)) {
                        // Overwriting each slot keeps the list's size and order unchanged.
                        tags[index] = tagUseShow.copy(selected = true)
                    } else {
                        tags[index] = tagUseShow.copy(selected = false)
                    }
                }
            }

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
