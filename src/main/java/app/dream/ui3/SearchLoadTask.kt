/*
 * Sets up the search screen in a fixed order. It runs an initial search on the IO dispatcher,
 * reads the "tag" and "keyword" extras, and starts the debounce job. It then builds the pager and
 * tabs and wires the input and button listeners. Finally it either focuses the input or runs a tag
 * search. Rx subscriptions go through activity.addSubscription, so the activity owns their
 * lifetime.
 */
package app.dream.ui3

import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.carton.ui.EditorKeyListener
import app.carton.ui.TextEditorActionListener
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.SearchA

internal class SearchLoadTask(private val activity: SearchA, private val keyword: String) {

    suspend fun run() {

        withContext(Dispatchers.IO) {
            SearchCoroutine(activity, keyword, null).invokeSuspend(Unit)
        }

        val qKeyword = activity.intent.getStringExtra("tag")
        // A missing tag becomes an empty string, which sends the blank check below to the focus
        // branch.
        activity.keyword = qKeyword ?: ""
        activity.searchEdit.highlightColor = ThemeStore.accentColor(
            activity.applicationContext)

        val keywordNotNull = activity.intent.getStringExtra("keyword")
        if (keywordNotNull != null) {
            // A prefill is launched only when the "keyword" extra is present.
            activity.launch(block = SearchPrefillCoroutine(activity, keywordNotNull))
        }

        // The job is stored on the activity so other code can reach it later.
        activity.searchJob =
            activity.launch {
                SearchDebounce(activity).run()
            }

        activity.viewPager.adapter =
            SearchPagerAdapter(
                activity,
                activity.supportFragmentManager
            )
        // A limit equal to the page count keeps every search page created while switching tabs.
        activity.viewPager.offscreenPageLimit = activity.fragments.size
        activity.tabLayout.useAccentColor()
        // This must come after the adapter is set, because the tabs are built from that adapter.
        activity.tabLayout.setupWithViewPager(activity.viewPager)
        activity.viewPager.addOnPageChangeListener(SearchPageChangeListener(activity))

        activity.searchEdit.setOnEditorActionListener(TextEditorActionListener(12, activity))
        activity.searchEdit.setOnKeyListener(EditorKeyListener(10, activity))

        // RxTextView.textChanges emits the current text as soon as it is subscribed, then each
        // later edit.
        val obserbable = RxTextView.textChanges(activity.searchEdit)
        activity.addSubscription(
            obserbable
                .subscribe(CallbackAdapter(SearchInputHandler(activity, 0), 2))
        )

        if (activity.keyword.isBlank()) {
            /* 无标签 */
            val source = Observable.just("focus")
            val unit = TimeUnit.MILLISECONDS
            val scheduler = Schedulers.computation()
            // The 300 ms wait runs on the computation scheduler, and the result is moved to the
            // main thread because the handler touches views.
            source.delay(300L, unit, scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CallbackAdapter(SearchInputHandler(activity, 1), 3))
                .let { activity.addSubscription(it) }
        } else {
            /* 有标签 */
            activity.launch(block = TagSearchCoroutine(activity))
        }

        activity.findViewById<View>(R.id.search_tag).setOnClickListener(
            SearchClickListener(activity, 0))
        activity.findViewById<View>(R.id.textRemoveTodo).setOnClickListener(
            SearchClickListener(activity, 1))
    }
}
