/*
 * Routes a click to one of three actions chosen by kind. 0 opens TagPickerFragment with the
 * current tag selection, the non-blank tag names and their counts. 1 opens CountDownFilterFragment
 * with the current date-range name. Any other value calls toToolCenter with "countdown_new". Both
 * dialogs are shown through the owner's childFragmentManager. All values are read from
 * owner.viewModel at click time, so the counts reflect the names list that FilterStepsCoroutine
 * last rebuilt.
 */
package app.countdown.ui

import android.os.Bundle
import android.view.View
import nian.so.helper.toToolCenter

class ClickHandler(val owner: CountDownListFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                run {
                    val fragment = owner

                    // A null selection is sent as an empty list, so the picker opens with nothing
                    // marked.
                    val selected = fragment.viewModel.mutableItems.value ?: arrayListOf()

                    val tags = fragment.viewModel.getNonBlankNames()

                    val viewModel = fragment.viewModel
                    // Counts how often each name occurs in viewModel.names, then emits one count
                    // string per getNonBlankNames entry in that order, using 0 for a name absent
                    // from the map; for example, names a, b, a with non-blank names a, b give "2",
                    // "1".
                    val selectionCounts = viewModel.names.groupingBy { it }
                        .eachCount().let { it ->
                            viewModel.getNonBlankNames().map { name ->
                                (it[name] ?: 0).toString()
                            }
                        }

                    val tagSelector = TagPickerFragment().apply {
                        arguments = Bundle().apply {
                            putStringArrayList("selected", ArrayList(selected))
                            putStringArrayList("all", ArrayList(tags.filterIsInstance<String>()))
                            putStringArrayList("count", ArrayList(selectionCounts))
                        }
                    }
                    tagSelector.show(fragment.childFragmentManager, "fragment")
                }
            }

            1 -> {
                run {
                    val fragment = owner

                    // With no range chosen yet, the dialog receives the same range name that
                    // FilterStepsCoroutine treats as admitting every item.
                    val name = fragment.viewModel.mutableDateRange.value?.name
                        ?: "\u5168\u90e8"
                    val selectorFragment = CountDownFilterFragment().apply {
                        arguments = Bundle().apply {
                            putString("name", name)
                        }
                    }
                    selectorFragment.show(
                        fragment.childFragmentManager,
                        "DateDreamRangeBottomSheetFragment"
                    )
                }

            }

            else -> {
                run {
                    val fragment = owner
                    fragment.requireActivity().toToolCenter("countdown_new")
                }
            }
        }
    }
}
