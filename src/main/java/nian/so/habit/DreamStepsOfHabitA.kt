/*
 * Hosts a tab layout and a ViewPager2, both resolved lazily through TabAndPagerFinder by index.
 * onCreate reads the dream id from the intent, lets a positive id from the "habit" URI override
 * it, and starts DreamStepsLoader in a coroutine. onResume reloads data every time the activity
 * returns to the foreground. Back first returns the pager to page 0 before leaving. A successful
 * result for request 23 is rebroadcast on EventBus as a HabitImageEvent.
 */
package nian.so.habit

import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.dream.ui3.BaseNianActivity
import app.habit.ui.DreamStepsLoader
import app.habit.ui.TabAndPagerFinder
import app.ui.TabListener
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import nian.so.R
import nian.so.event.HabitImageEvent
import nian.so.helper.getStrColor
import nian.so.helper.setStatusBarColor

class DreamStepsOfHabitA : BaseNianActivity() {

    /**
     * Stays -1 when the intent has no "dreamId" extra and the URI yields no positive id.
     */
    internal var dreamId = 0L
    internal var menu: DreamMenu? = null

    private val lazyNavBtnHabit by lazy(TabAndPagerFinder(this, 1))
    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit getViewPager()
     * function below.
     */
    @get:JvmName("viewPagerOf") val viewPager: ViewPager2 get() = lazyNavBtnHabit as ViewPager2

    private val lazyInteractW by lazy(TabAndPagerFinder(this, 0))
    val tabLayout: TabLayout get() = lazyInteractW as TabLayout

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Only RESULT_OK with request code 23 and non-null data posts the event. The super call runs
     * in every case, including when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 23) {
                data ?: return
                EventBus.getDefault().post(HabitImageEvent(data))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * From any later page, back jumps to page 0; only on page 0 does the activity handle back
     * normally.
     */
    override fun onBackPressed() {
        val viewPager = getViewPager()
        if (viewPager.currentItem != 0) {
            viewPager.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    fun getViewPager(): ViewPager2 {
        return viewPager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dream_steps_of_habit_a)

        setStatusBarColor()

        // The URI id wins only when positive; for example, an extra of 7 and a URI id of 12 give
        // 12, while a URI id of 0 keeps 7.
        dreamId = intent.getLongExtra("dreamId", -1L)
        val resId = getDreamIdFromUri("habit")
        if (resId > 0) {
            dreamId = resId
        }

        launch { DreamStepsLoader(this@DreamStepsOfHabitA).load() }

    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onRefresh() {
    }

    /**
     * The callback runs only when the menu exists and its color string is non-blank, receiving the
     * parsed color Int.
     */
    fun updateColor(callback: (Int) -> Unit) {
        // A null menu falls back to an empty color before the blank check.
        val color = menu?.color ?: ""
        if (color.isBlank()) return
        callback.invoke(color.getStrColor())
    }

    // The tab listener reaches updateColor under this name, and the toolbar for its context.
    fun invokeWithStrColor(callback: (Int) -> Unit) = updateColor(callback)
    /**
     * Falls back to the window's decor view when no toolbar view is found.
     */
    val lazyToolbar = lazy { findViewById<android.view.View>(R.id.toolbar) ?: window.decorView }

    internal val onTabChangedListener = TabListener(2, this)
}
