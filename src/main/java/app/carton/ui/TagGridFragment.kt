/*
 * A dialog shows, in a three-column grid, each distinct non-blank tag split from the i.t values of
 * the shows under the "id" argument. Tags are collected on the IO dispatcher. The shared tags list
 * is then refilled and the adapter redraws. Clicks on the close image go to ClickDispatcher, and
 * clicks on tags go to ActionHandler.
 */
package app.carton.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.ClickDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.progress.ProgressTagShow
import nian.so.view.component.ScopedDialogFragment
import progress.ui.EmptyTagHolder
import progress.ui.TagAdapter

class TagGridFragment : ScopedDialogFragment() {

    private val viewModelLazy = lazy { CartonShowRepo() }
    private val viewModel: CartonShowRepo by viewModelLazy

    val tags = ArrayList<ProgressTagShow>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is discarded, so this layout is always the one shown.
        return super.onCreateView(inflater, container, savedInstanceState).run {
            return@run inflater.inflate(R.layout.fragment_simple_tag_transfer, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.image_close).setOnClickListener(
            ClickDispatcher(
                6,
                this
            )
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(requireContext(), 3)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            // The adapter keeps this same tags instance, so the coroutine below must clear and
            // refill it in place, not reassign it.
            adapter =
                TagAdapter(1, tags, requireContext()) { ActionHandler(1, this@TagGridFragment).invoke(it) }
        }

        launch {
            val tagShows = withContext(Dispatchers.IO) {
                val tagId = arguments?.getLong("id") ?: 0L
                val shows = viewModel.queryShowsByParentId(tagId)
                val tagSet = mutableSetOf<String>()
                shows.forEach { item ->
                    val tags = item.i.t.split(" ")
                    tagSet.addAll(tags)
                }
                val tagGrid = tagSet.filter {
                    it.isNotBlank()
                }.toMutableList()
                // Indices are given after filtering, and the linked set keeps first-seen order.
                // For example, "a  b" and "b c" give a=0, b=1 and c=2.
                tagGrid.mapIndexed { idx, name ->
                    EmptyTagHolder.EMPTY.copy(index = idx.toLong(), name = name)
                }
            }
            tags.clear()
            tags.addAll(tagShows)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter
                ?.notifyDataSetChanged()
        }
    }
}
