/*
 * Maps soft-keyboard editor actions to per-screen search or selection, with type choosing the
 * target screen class. Most branches respond only to IME_ACTION_SEARCH. They read the trimmed
 * field text, using an empty string when the text is null, and hand it to the screen's filter or
 * subject. Then they hide the keyboard and return true to consume the action. Any other action
 * returns false so default handling continues. Type 8 listens for IME_ACTION_SEND and selects tags
 * by exact name, while type 11 reacts to an Enter key event, not an action id, and moves focus.
 */
package app.carton.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.membership.ui.MembershipFragment
import app.mood.ColorRecordData
import app.tag.SearchHelper
import app.tag.TagFragment
import app.countdown.ui.CountDownListFragment
import app.colorpick.ColorLibraryFragment
import app.dream.ui2.ReplyListFragment2
import app.dream.ui3.DreamArchiveFragment
import app.reviews.ui.SearchReviewsFragment
import app.fenronor.ui.FenronorSearchFragment
import progress.ui.DateListFragment
import nian.so.App
import nian.so.helper.hideKeyboard
import nian.so.view.NewDreamA
import nian.so.view.SearchA

class TextEditorActionListener(val type: Int, val target: Any?) :
    TextView.OnEditorActionListener {
    /**
     * The Boolean tells TextView whether the action was handled; false lets the keyboard's default
     * behaviour run.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean = when (type) {
        0 -> {
            val fragment = target as DreamListFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed query is emitted to inputDebounce, and the fragment's subscriber
                // handles it from there.
                fragment.inputDebounce.onNext(fragment.searchInput.text?.toString()?.trim() ?: "")
                fragment.searchInput.hideKeyboard()
                true
            } else false
        }

        1 -> {
            val fragment = target as ColorLibraryFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.filterColors(fragment.searchInput.text?.toString()?.trim() ?: "")
                fragment.searchInput.hideKeyboard()
                true
            } else false
        }

        2 -> {
            val fragment = target as CountDownListFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // This branch emits true instead of the query text, so the fragment must read
                // editText itself.
                fragment.config.onNext(true)
                fragment.editText.hideKeyboard()
                true
            } else false
        }

        3 -> {
            val fragment = target as MembershipFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.searchChanges.onNext(fragment.searchBox.text?.toString()?.trim().orEmpty())
                fragment.searchBox.hideKeyboard()
                true
            } else false
        }

        4 -> {
            val fragment = target as ColorRecordData
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.filterMoods(fragment.searchBox.text?.toString()?.trim() ?: "")
                fragment.searchBox.hideKeyboard()
                true
            } else false
        }

        5 -> {
            val fragment = target as DateListFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // search() and doSearch() take no text, and these branches leave the keyboard as
                // it is.
                fragment.search()
                true
            } else false
        }

        6 -> {
            val fragment = target as SearchReviewsFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.doSearch()
                true
            } else false
        }

        7 -> {
            val fragment = target as FenronorSearchFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // FenronorSearchFragment gets only a hidden keyboard here; no query is dispatched.
                fragment.searchBox.hideKeyboard()
                true
            } else false
        }

        8 -> {
            val fragment = target as TagFragment
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val query = fragment.tagName.text.toString().trim()
                // An empty query or an empty tags list does nothing, yet still returns true, so
                // otherTags is never checked in that case.
                if (query.isNotEmpty() && fragment.tags.isNotEmpty()) {
                    var isSelected = false
                    fragment.tags.forEach {
                        // Matching is exact and case-sensitive, and every duplicate with the same
                        // name is selected.
                        if (it.name == query) {
                            it.selected = true
                            isSelected = true
                        }
                    }
                    // Matches in otherTags are selected and set isSelected as well.
                    fragment.otherTags.forEach {
                        if (it.name == query) {
                            it.selected = true
                            isSelected = true
                        }
                    }
                    // Both adapters are refreshed because a match may sit in either list.
                    if (isSelected) {
                        fragment.tagName.setText("")
                        App.instance.showToast("选中#" + query)
                        fragment.recyclerView.adapter?.notifyDataSetChanged()
                        fragment.tagList.adapter?.notifyDataSetChanged()
                    } else {
                        // When nothing matches, the input is kept so the user can correct it.
                        App.instance.showToast("暂无该标签")
                    }
                }
                true
            } else false
        }
        9 -> {
            val fragment = target as ReplyListFragment2
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.filterReplies(fragment.searchInput.text?.toString()?.trim() ?: "")
                fragment.searchInput.hideKeyboard()
                true
            } else false
        }
        10 -> {
            val fragment = target as DreamArchiveFragment
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fragment.filterDreams(fragment.searchInput.text?.toString()?.trim() ?: "")
                fragment.searchInput.hideKeyboard()
                true
            } else false
        }
        11 -> {
            val activity = (target as NewDreamA)
            // event is null for plain IME actions, so only a real Enter key event moves focus to
            // the content field.
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                activity.contentEdit.requestFocus()
                true
            } else false
        }

        else -> {
            val fragment = target as SearchA
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The query is stored in the shared SearchHelper first, so it is in place when
                // dispatchScopeChange runs.
                SearchHelper.searchText =
                    fragment.searchEdit.text?.toString()?.trim() ?: ""
                fragment.dispatchScopeChange()
                true
            } else false
        }
    }
}
