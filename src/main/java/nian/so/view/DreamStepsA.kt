/*
 * Shows a dream's steps in a ViewPager2 with tabs. The dream id comes from the dreamId extra, or
 * from a "normal" deep link when that id is positive. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, and a NormalDreamPickDateEvent moves the pager from page
 * 0 to page 1. Pressing back on page 0 also goes to page 1 instead of closing. Setup runs in
 * DreamStepsSetupCoroutine, and loadData() runs on every resume.
 */
package nian.so.view

import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NormalDreamPickDateEvent
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toMainA
import nian.so.model.Dream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.DreamStepsSetupCoroutine

class DreamStepsA : BaseNianActivity() {
    /**
     * Lazy, so the lookups happen on first use, which must come after setContentView.
     */
    val pager: ViewPager2 by lazy { findViewById(R.id.pager) }
    val tabs: TabLayout by lazy { findViewById(R.id.tabs) }
    var dream: Dream? = null
    var dreamId: Long = -1L
    var entrySource: String = ""

    /**
     * Page 0 is never left by back directly, because it first switches to page 1, and only from
     * another page does back close the activity.
     */
    override fun onBackPressed() {
        if (pager.currentItem == 0) {
            pager.currentItem = 1
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steps_dream)
        EventBus.getDefault().register(this)
        setStatusBarColor()
        initAppBar("")

        dreamId = intent.getLongExtra("dreamId", -1)
        entrySource = intent.getStringExtra("come4") ?: ""
        // A positive deep-link id overrides the extra, while zero or a negative value keeps the
        // extra's id.
        val dreamIdDeep = getDreamIdFromUri("normal")
        if (dreamIdDeep > 0L) {
            dreamId = dreamIdDeep
        }

        launch(block = DreamStepsSetupCoroutine(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, which the pager change needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NormalDreamPickDateEvent) {
        event.date
        if (pager.currentItem == 0) pager.currentItem = 1
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When come4 is "launcher", Up opens the main screen and finishes this one instead
                // of going back.
                if ("launcher" == entrySource) {
                    toMainA()
                    finish()
                } else {
                    onBackPressed()
                }

                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This runs on every resume, including the first one right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }
}
