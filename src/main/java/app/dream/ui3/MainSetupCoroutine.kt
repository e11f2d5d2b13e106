/*
 * Sets up the main screen in a fixed order: pager adapter and tabs, menu click, init work on the
 * IO dispatcher, accent tint, a jump chosen by the launching intent's action, the review snackbar,
 * and finally deferred startup work on IO. UI steps run on the caller's context, and each IO block
 * finishes before the next step starts.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView

import app.habit.ui.MenuClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.toNewStep
import nian.so.helper.toSearch
import nian.so.helper.toToolCenter
import nian.so.helper.useAccent
import nian.so.view.MainA

class MainSetupCoroutine(private val activity: MainA) {

    suspend fun run() {
        // ViewPager Adapter & TabLayout
        val adapter = activity.fabView
        activity.pager.adapter = adapter

        // Keeps up to three pages on each side alive and opens on page 1 without animation.
        activity.pager.offscreenPageLimit = 3
        activity.pager.setCurrentItem(1, false)

        // contentView must be a TabLayout here, or the cast throws.
        val tabLayout = activity.contentView as TabLayout
        val mediator =
            TabLayoutMediator(tabLayout, activity.pager, ClickDispatcher(1))
        mediator.attach()

        activity.findViewById<View>(R.id.content_menu).setOnClickListener(
            MenuClickListener(5)
        )

        withContext(Dispatchers.IO) {
            MainInitJob(activity).run()
        }

        val imageView = activity.findViewById<ImageView>(R.id.user_panel_icon)
        imageView.useAccent()

        // 影響入口的加載
        when (activity.intent.action) {
            "nian.so.view.actions.SEARCH" -> {
                activity.toSearch(-1L)
                // Clearing the action means a later read of the intent no longer triggers the same
                // jump.
                activity.intent.action = ""
            }
            "nian.so.view.actions.NEWSTEP" -> {
                activity.toNewStep(-1L)
                activity.intent.action = ""
            }
            "nian.so.view.actions.COUNT_DOWN" -> {
                activity.toToolCenter("ToolsOfCountDown")
                activity.intent.action = ""
            }
            "nian.so.view.actions.NEW_CHAT_TEXT" -> {
                activity.toToolCenter("chat_text")
                activity.intent.action = ""
            }
        }

        activity.showReviewSnackbar()

        // 其他的延遲加載
        withContext(Dispatchers.IO) {
            // Deferred work starts only after all UI steps above are done.
            MainStartupTask(activity).run()
        }

    }
}
