/*
 * Shows one dream's steps on a tabbed ViewPager2 screen. onCreate reads the dream id from the
 * intent, lets a positive id from the "clock" uri replace it, then launches a coroutine that hands
 * the activity to DreamStepsTabsInit for tab setup.
 */
package nian.so.clock

import android.os.Bundle
import app.clock.edit.ViewLookup
import com.google.android.material.tabs.TabLayout
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import app.clock.edit.DreamStepsTabsInit

import app.dream.ui3.BaseNianActivity

import kotlinx.coroutines.launch

import nian.so.R
import nian.so.helper.setStatusBarColor

class DreamStepsOfClockA: BaseNianActivity() {

    /**
     * Stays -1 until onCreate reads the intent extra, which also defaults to -1.
     */
    var dreamId = -1L
    var comeFrom: String? = null

    private val pager by lazy { findViewById<ViewPager2>(R.id.steps_content) }
    private val dreamView by lazy { findViewById<ImageView>(R.id.steps_dream) }
    /**
     * The JvmName keeps this getter from clashing on the JVM with the getViewPager() function
     * below, which returns the same pager.
     */
    @get:JvmName("viewPagerOf") val viewPager: ViewPager2 get() = pager
    /**
     * Evaluated on every access, and the cast throws if the lookup returns anything other than a
     * TabLayout.
     */
    val tabLayout: TabLayout get() = ViewLookup(this, 0)() as TabLayout

    companion object {
        const val defaultPage = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_steps_of_clock)
        setStatusBarColor()

        dreamId = intent.getLongExtra("dreamId", -1)
        comeFrom = intent.getStringExtra("come4")
        // A uri id of zero or less is ignored, so the intent extra stands.
        getDreamIdFromUri("clock").let {
            if (it > 0) dreamId = it
        }
        launch {
            DreamStepsTabsInit(this@DreamStepsOfClockA).init()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, not just once after onCreate.
        loadData()
    }

    fun getViewPager(): ViewPager2 = pager

    override fun onRefresh() {
    }

    // Go back to the second page before leaving the screen
    override fun onBackPressed() {
        // Back finishes only from page index 1; from page 0 or 2 the first press just moves to
        // index 1.
        if (getViewPager().currentItem != 1)
            getViewPager().currentItem = 1
        else
            super.onBackPressed()
    }
}
