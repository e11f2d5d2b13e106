/*
 * Routes clicks from DreamListFragment's views to actions chosen by type. The actions open the
 * drawer, show a bottom sheet (TagSelectFragment, CartonEditFragment or CartonListFragment), or
 * navigate with toToolCenter using a key and an optional id. All of them read shared fragment
 * state: searchInput, drawerLayout, sortType, tagItems, allDreams and selectedIndex, where a
 * selectedIndex of -1 means no category is chosen. Most branches hide the keyboard first, so the
 * picker or drawer is not covered by it.
 */
package app.carton.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.hideKeyboard
import nian.so.helper.toToolCenter

class CartonFragmentClickListener(
    val fragment: DreamListFragment,
    val type: Int
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> fragment.openDrawer()
            1 -> {
                fragment.searchInput.hideKeyboard(true)
                // The isDrawerOpen guard means a click while the drawer is already open does
                // nothing more.
                if (!fragment.drawerLayout.isDrawerOpen(Gravity.START)) {
                    fragment.drawerLayout.openDrawer(Gravity.START)
                }
            }

            3 -> {
                fragment.searchInput.hideKeyboard(true)
                val f = TagSelectFragment().apply {
                    arguments = Bundle().apply {
                        // The current sortType is passed on so the sheet can reflect the active
                        // sort.
                        putInt("type", fragment.sortType)
                    }
                }
                f.show(fragment.childFragmentManager, "SortBSFragment")
            }
            4 -> {
                CartonEditFragment().apply {
                    arguments = Bundle().apply {
                        // The sheet gets id 0 and is tagged as a create dialog.
                        putLong("id", 0)
                    }
                    show(fragment.childFragmentManager, "CartonCreateFragment")
                }
            }

            5 -> {
                fragment.activity?.toToolCenter("cartonSort")
            }

            6 -> {
                fragment.searchInput.hideKeyboard(true)
                // With no category selected, the user is sent to the drawer rather than to the
                // sort tool.
                if (fragment.selectedIndex == -1) {
                    fragment.openDrawer()
                    App.instance.showToast("先选择分类")
                } else {
                    fragment.activity?.toToolCenter(
                        "itemOfCartonSort",
                        fragment.allDreams[fragment.selectedIndex].id
                    )
                }
            }
            2 -> {
                fragment.searchInput.hideKeyboard(true)
                // Selected tags travel as one space-separated string, e.g. tags a and b become "a
                // b".
                val tag = fragment.tagItems.joinToString(" ")
                val pid =
                    if (fragment.selectedIndex != -1 && fragment.selectedIndex < fragment.allDreams.size) fragment.allDreams[fragment.selectedIndex].id else -1L

                val dialog = CartonListFragment()

                val args = Bundle()
                args.putString("selected", tag)
                args.putLong("pid", pid)
                dialog.arguments = args

                dialog.show(fragment.childFragmentManager, "CartonTagPick")

                // launch runs in the fragment's own coroutine scope and starts after the dialog is
                // shown.
                fragment.launch { refreshAfterDelay(fragment) }
            }
            7 -> {
                // Types 7 and 8 behave the same way: they clear the query, hide the keyboard and
                // open the drawer.
                fragment.searchInput.setText("")
                fragment.searchInput.hideKeyboard(true)
                fragment.openDrawer()
            }
            8 -> {
                fragment.searchInput.setText("")
                fragment.searchInput.hideKeyboard(true)
                fragment.openDrawer()
            }
            else -> {
                fragment.searchInput.hideKeyboard(true)
                // An empty list has no category to create under, so the user is prompted and the
                // handler returns early.
                if (fragment.allDreams.isEmpty()) {
                    fragment.openDrawer()
                    App.instance.showToast("暂无分类，可先创建")
                    return
                }
                val cartonShow =
                    if (fragment.selectedIndex == -1) {
                        fragment.allDreams[0]
                    } else {
                        fragment.allDreams[fragment.selectedIndex]
                    }
                App.instance.showToast("在「" + cartonShow.n + "」分类下创建")
                fragment.activity?.toToolCenter("createItemOfCarton", cartonShow.id)
            }
        }
    }
}
