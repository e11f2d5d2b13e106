/*
 * Dialog that shows the tag names from its "all" argument in a two-column grid. Each tag is marked
 * selected if it appears in "selected", and the list from "count" goes to the adapter beside them.
 * Tapping a tag launches TagSelectCoroutine in the fragment's lifecycle scope, which toggles that
 * entry in tags and posts the new selection. The done icon only dismisses the dialog.
 */
package app.countdown.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tag.TagListAdapter
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.money.TagShow
import nian.so.view.component.ScopedDialogFragment

class TagPickerFragment : ScopedDialogFragment() {

    /**
     * Holds the dialog's own TagShow objects; TagSelectCoroutine flips their selected flags and
     * copies this list into the adapter.
     */
    val tags = ArrayList<TagShow>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.tag_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared first so a recreated view does not add the tags a second time.
        tags.clear()
        (arguments?.getStringArrayList("all") ?: arrayListOf()).toMutableList().forEachIndexed { index, value ->
            tags.add(
                TagShow(
                    value, index,
                    (arguments?.getStringArrayList("selected") ?: arrayListOf()).toMutableList().contains(value)
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerview).let { view ->
            view.layoutManager = GridLayoutManager(activity, 2)
            val counts = arguments?.getStringArrayList("count")

            // The adapter receives new lists, so later changes to tags reach it only through
            // TagSelectCoroutine's clear-and-refill; a missing count list becomes empty.
            view.adapter = TagListAdapter(
                ArrayList(tags),
                view.context,
                ArrayList((counts ?: arrayListOf()).toMutableList())
            ) { entity ->
                lifecycleScope.launch { TagSelectCoroutine(this@TagPickerFragment, entity) }
            }
        }

        view.findViewById<View>(R.id.iconDone).setOnClickListener {
            // The selection is already posted on each tap, so closing needs no further work;
            // dismissAllowingStateLoss dismisses even after state has been saved.
            dismissAllowingStateLoss()
        }
    }
}
