/*
 * Search screen whose result pages are fragments and whose state is shared through EventBus and
 * the static SearchHelper. onCreate reads dreamId, dreamTag and the keyword from the intent. It
 * builds the four page fragments once, then launches SearchLoadTask with the keyword.
 * SearchScopeUpdateEvent changes the search type or flips the scope and pushes both to every page
 * that implements StepListView. NianInt2Event updates the result count only when it comes from the
 * visible page. onDestroy cancels searchJob and resets SearchHelper's tag, dream and text state,
 * so the next search starts empty.
 */
package nian.so.view

import app.dream.ui3.BaseNianActivity
import sa.nian.so.R
import coroutine.CoroutineLauncher
import app.dream.ui3.SearchLoadTask
import app.dream.ui3.StepListFragment
import app.dream.ui3.StepListView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import progress.ui.DateListFragment
import kotlinx.coroutines.flow.MutableStateFlow
import nian.so.event.NianInt2Event
import nian.so.event.SearchScopeUpdateEvent
import nian.so.helper.hideKeyboard
import nian.so.helper.setStatusBarColor
import nian.so.helper.toMainA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dream.ui2.ReplyListFragment2
import app.reviews.ui.SearchReviewsFragment
import app.tag.SearchHelper

class SearchA : BaseNianActivity() {
    /**
     * Flipped by scope events of type 3 and always sent to the pages together with searchType.
     */
    private var scopeFlag: Boolean = false
    /**
     * Cancelled in onDestroy; no other code here sets it.
     */
    var searchJob: Job? = null
    @JvmField
    var dreamId: Long = -1L
    @JvmField
    var dreamTag: String = ""
    /**
     * Filled once in onCreate in the order step list, replies, reviews, dates, and emptied in
     * onDestroy.
     */
    val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Starts at 1; only scope events of type 1 or 2 change it.
     */
    private var searchType = 1
    var keyword: String = ""
    private val keywordLazy = lazy { intent.getStringExtra("keyword") ?: "" }
    @JvmField
    val queryState = MutableStateFlow(0)
    private val searchEditLazy = lazy { findViewById<EditText>(R.id.search_edit) }
    private val viewPagerLazy = lazy { findViewById<ViewPager>(R.id.stepList) }
    val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val countTextLazy = lazy { findViewById<TextView>(R.id.count_text) }
    val countText: TextView get() = countTextLazy.value
    private val emptyLazy = lazy { findViewById<TextView>(R.id.empty_hint) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchScopeUpdateEvent) {
        // Any other event type changes nothing but still triggers a re-dispatch.
        when (event.type) {
            1, 2 -> {
                searchType = event.type
            }
            3 -> {
                scopeFlag = !scopeFlag
            }
        }
        dispatchScopeChange()
    }

    fun dispatchScopeChange() {
        // Before onCreate has built the pages, scope changes are stored but not dispatched.
        if (fragments.isNotEmpty()) {
            hideKeyboard()
            for (fragment in fragments) {
                (fragment as? StepListView)?.setItemChecked(searchType, scopeFlag)
            }
            // When a tag is preselected, the shown count is kept; otherwise it is cleared until a
            // new count arrives.
            if (TextUtils.isEmpty(SearchHelper.preselectedTag)) {
                countText.text = ""
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianInt2Event) {
        // int1 is compared with the visible page index and int2 is the count, so counts from
        // hidden pages are dropped.
        if (viewPager.currentItem == event.int1) {
            updateCount(event.int2)
        }
    }

    private fun updateCount(count: Int) {
        // Zero shows an empty label instead of a count; for example, 12 shows "共 12 条".
        if (count == 0) {
            countText.text = ""
        } else {
            countText.text = "共 $count 条"
        }
    }

    /**
     * The count of a finished search (nian.so.view.SearchStepF); steps without a dream (replies,
     * hasReplyStep) are counted like the others.
     */
    fun updateListSize(size: Int, hasReplyStep: Boolean) {
        updateCount(size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_search)
        setStatusBarColor()
        // Registered before the pages and the load task exist, so early events go to
        // dispatchScopeChange, which waits for a non-empty fragments list.
        EventBus.getDefault().register(this)
        dreamId = intent.getLongExtra("dreamId", -1L)
        dreamTag = intent.getStringExtra("dreamTag") ?: ""
        // This local value shadows the keyword property, so the search uses the intent extra
        // directly.
        val keyword = intent.getStringExtra("keyword") ?: ""

        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // action bar setup
        supportActionBar?.apply {
            show()
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }
        // The guard keeps the pages from being added twice to the same instance.
        if (fragments.isEmpty()) {
            fragments.add(StepListFragment())
            val bundle = Bundle()
            bundle.putBoolean("hideAppBar", true)
            // The three list pages get an empty "date" argument and a hidden app bar.
            bundle.putString("date", "")
            val replyListFragment = ReplyListFragment2()
            replyListFragment.setArguments(bundle)
            fragments.add(replyListFragment)

            val reviewListFragment = SearchReviewsFragment()
            val bundle2 = Bundle()
            bundle2.putBoolean("hideAppBar", true)
            bundle2.putString("date", "")
            reviewListFragment.setArguments(bundle2)
            fragments.add(reviewListFragment)

            val dateListFragment = DateListFragment()
            val bundle3 = Bundle()
            bundle3.putBoolean("hideAppBar", true)
            bundle3.putString("date", "")
            dateListFragment.setArguments(bundle3)
            fragments.add(dateListFragment)
        }

        CoroutineLauncher.launch(this, null, { SearchLoadTask(this@SearchA, keyword).run() }, 3)
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        fragments.clear()
        EventBus.getDefault().unregister(this)
        // SearchHelper is static and outlives this activity, so its fields are reset here.
        SearchHelper.preselectedTag = ""
        SearchHelper.tags.clear()
        SearchHelper.dreams.clear()
        SearchHelper.searchText = ""
        searchJob?.cancel(null)
    }

    val searchEdit: EditText get() = searchEditLazy.value

    fun getDreamTag(): String = dreamTag

    val viewPager: ViewPager get() = viewPagerLazy.value

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val come4 = intent.getStringExtra("come4")
            // When the screen was opened with come4 "launcher", Up opens the main activity and
            // finishes; otherwise it acts as Back. Both paths return super's result.
            if ("launcher" == (if (come4 == null) "" else come4)) {
                toMainA()
                finish()
                return super.onOptionsItemSelected(item)
            } else {
                onBackPressed()
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
