/*
 * Shows one dream's links in a pager. onCreate sets the layout, takes dreamId from an intent extra
 * or a widget URI, and starts coroutines that load the pages and check the clipboard. Every resume
 * reloads the data. Back returns the pager to the default tab before it leaves the screen.
 */
package nian.so.link

import nian.so.R
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import app.dream.ui3.BaseNianActivity
import app.link.sort.checkClipboard
import app.link.sort.loadDreamPages
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toMainA

class LinkDreamActivity : BaseNianActivity() {

    companion object {
        const val DEFAULT_TAB = 0
    }

    /**
     * Lazy, so the lookup runs on first use, which must come after setContentView.
     */
    val viewPager = lazy { findViewById<ViewPager2>(R.id.vp_link) }

    var source: String? = null

    /**
     * -1 means no dream id was passed.
     */
    var dreamId = -1L

    override fun onBackPressed() {
        if (viewPager.value.currentItem != DEFAULT_TAB) {
            viewPager.value.currentItem = DEFAULT_TAB
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_dream)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStatusBarColor()
        initAppBar("")
        dreamId = intent.getLongExtra("dreamId", -1)
        val fromWidget = getDreamIdFromUri("link")
        // A positive URI id overrides the extra: extra 5 with URI 9 gives 9, and URI 0 keeps 5.
        if (fromWidget > 0L) {
            dreamId = fromWidget
        }
        launch { loadDreamPages(this@LinkDreamActivity) }
        launch { checkClipboard(this@LinkDreamActivity) }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onRefresh() {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When the source is the launcher, home opens the main screen and closes this one
                // instead of going back.
                if ("launcher" == source) {
                    toMainA()
                    finish()
                } else {
                    onBackPressed()
                    return super.onOptionsItemSelected(item)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
