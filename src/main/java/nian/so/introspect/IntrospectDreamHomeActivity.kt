/*
 * Hosts one dream's introspect pages. It takes the dream id from the intent or from a URI and
 * fills a ViewPager2 through loadDreamPager in a coroutine, treating page 1 as home. The back key
 * and EventBus events return the pager to that page or close the screen. Data reloads on every
 * resume.
 */
package nian.so.introspect

import com.google.android.material.tabs.TabLayout
import app.dashboard.loadDreamPager
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.dream.ui3.BaseNianActivity
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.HideDreamEvent
import nian.so.event.IntrospectEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toMainA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntrospectDreamHomeActivity : BaseNianActivity() {

    companion object {
        const val REQUEST_NONE = 0
    }

    /**
     * -1 means no dream was given; onCreate sets it before the pager loads.
     */
    var dreamId: Long = -1
    val pager : ViewPager2 by lazy { findViewById<ViewPager2>(R.id.view_pager) }
    val tab: TabLayout by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val title2 by lazy { findViewById<TextView>(R.id.title_flip) }
    var fromSource: String? = null

    override fun onBackPressed() {
        // From any other page, back first returns to page 1, and only a second back leaves, e.g.
        // page 0 → page 1 → finish.
        if (pager.currentItem != 1) {
            pager.currentItem = 1
        }else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introspect_home_new)
        EventBus.getDefault().register(this)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStatusBarColor()
        initAppBar("")
        dreamId = intent.getLongExtra("dreamId", -1)
        fromSource = intent.getStringExtra("come4")
        // A positive id from the introspect URI overrides the extra, while zero or a negative
        // value keeps the extra's id.
        val dreamIdFromUri = getDreamIdFromUri("introspect")
        if (dreamIdFromUri > 0) {
            dreamId = dreamIdFromUri
        }
        launch {
            loadDreamPager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntrospectEvent) {
        when (event.type) {
            // Type 5 moves the pager to page 1; other types are ignored here.
            5 -> {
                pager.currentItem = 1
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HideDreamEvent) {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // When opened with come4 equal to launcher, up goes to the main screen and closes this
            // one instead of paging back.
            if ("launcher" == fromSource) {
                toMainA()
                finish()
            } else {
                onBackPressed()
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onRefresh() {
    }
}
