/*
 * Handles key events on the search fields of eleven screens, chosen by kind: kinds 0 to 9 each
 * name a screen and any other value uses SearchA. Every branch reacts only to Enter on ACTION_DOWN
 * and returns true to consume it. Any other key, and the ACTION_UP of Enter, returns false so the
 * view's default handling goes on. Branches that read text trim it and use an empty string when
 * the text is null, then pass the query to a stream or filter method and, in most branches, hide
 * the keyboard.
 */
package app.carton.ui

import android.view.KeyEvent
import android.view.View
import app.colorpick.ColorLibraryFragment
import app.countdown.ui.CountDownListFragment
import app.membership.ui.MembershipFragment
import app.mood.ColorRecordData
import app.reviews.ui.SearchReviewsFragment
import app.fenronor.ui.FenronorSearchFragment
import app.tag.SearchHelper
import app.dream.ui2.ReplyListFragment2
import app.dream.ui3.DreamArchiveFragment
import nian.so.helper.hideKeyboard
import nian.so.view.SearchA
import progress.ui.DateListFragment

/**
 * The owner must match the kind, because each branch casts it to one fixed type.
 */
class EditorKeyListener
    (val kind: Int, val owner: Any) : View.OnKeyListener {
    // Checking for ACTION_DOWN makes one Enter press trigger a single search, not one on key down
    // and another on key up.
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                val fragment = owner as DreamListFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = fragment.searchInput.text
                    // For example, "  tea " becomes "tea"; a null text becomes "".
                    val value = if (text != null) text.toString().trim() else ""
                    // The query goes to the fragment's inputDebounce subject instead of filtering
                    // directly, leaving the timing to that stream's subscribers.
                    fragment.inputDebounce.onNext(value)
                    fragment.searchInput.hideKeyboard()
                    return true
                }
                return false
            }
            1 -> {
                val searchA = owner as ColorLibraryFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = searchA.searchInput.text
                    val value = if (text != null) text.toString().trim() else ""
                    searchA.filterColors(value)
                    searchA.searchInput.hideKeyboard()
                    return true
                }
                return false
            }
            2 -> {
                val escape = owner as CountDownListFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = escape.editText.text
                    val value = if (text != null) text.toString().trim() else ""
                    // Emits true to config rather than passing the trimmed text on.
                    escape.config.onNext(true)
                    escape.editText.hideKeyboard()
                    return true
                }
                return false
            }
            3 -> {
                val holder = owner as MembershipFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = holder.searchBox.text
                    val value = if (text != null) text.toString().trim() else ""
                    // Pushes the trimmed query into the searchChanges stream before the keyboard
                    // is hidden.
                    holder.searchChanges.onNext(value)
                    holder.searchBox.hideKeyboard()
                    return true
                }
                return false
            }
            4 -> {
                val searchLabel = owner as ColorRecordData
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = searchLabel.searchBox.text
                    val value = if (text != null) text.toString().trim() else ""
                    searchLabel.filterMoods(value)
                    searchLabel.searchBox.hideKeyboard()
                    return true
                }
                return false
            }
            5 -> {
                val fragment = owner as DateListFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // Delegates fully to search(); this branch neither reads the text nor hides
                    // the keyboard.
                    fragment.search()
                    return true
                }
                return false
            }
            6 -> {
                val beginSearch = owner as SearchReviewsFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // Delegates fully to doSearch(); this branch neither reads the text nor hides
                    // the keyboard.
                    beginSearch.doSearch()
                    return true
                }
                return false
            }
            7 -> {
                val info = owner as FenronorSearchFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // Only hides the keyboard and consumes Enter; no query is sent from this
                    // branch.
                    info.searchBox.hideKeyboard()
                    return true
                }
                return false
            }
            8 -> {
                val viewModel = owner as ReplyListFragment2
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = viewModel.searchInput.text
                    val value = if (text != null) text.toString().trim() else ""
                    // The trimmed query filters the reply list in place.
                    viewModel.filterReplies(value)
                    viewModel.searchInput.hideKeyboard()
                    return true
                }
                return false
            }
            9 -> {
                val fragment = owner as DreamArchiveFragment
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val text = fragment.searchInput.text
                    val value = if (text != null) text.toString().trim() else ""
                    // The trimmed query filters the archived dreams in place.
                    fragment.filterDreams(value)
                    fragment.searchInput.hideKeyboard()
                    return true
                }
                return false
            }
            else -> {
                // Any kind other than 0 to 9 is treated as SearchA.
                val fragment = owner as SearchA
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    val searchEdit = fragment.searchEdit
                    val text = searchEdit.text
                    // The query is stored in the shared SearchHelper.searchText before
                    // dispatchScopeChange, which runs after it. The keyboard is not hidden in this
                    // branch.
                    SearchHelper.searchText = if (text != null) text.toString().trim() else ""
                    fragment.dispatchScopeChange()
                    return true
                }
                return false
            }
        }
    }
}
