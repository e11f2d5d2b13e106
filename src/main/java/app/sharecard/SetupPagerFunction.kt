/*
 * Builds the share-card screen once the activity's views exist. It initializes ShareCardState and
 * records the launch's step id, gives the pager a single-tab adapter that swipes cannot change,
 * and links it to the tab strip. It then adds a popup menu and the button that opens the share
 * dialog, and finally places a ShareCardFragment in the frame.
 */
package app.sharecard

import android.view.Menu
import android.widget.PopupMenu
import android.widget.Toast
import app.reviewcards.ReviewsManager
import app.ui.TabListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.CoroutineScope
import nian.so.R
import nian.so.compose.toShareStepDialog
import nian.so.helper.obtainShareCardData
import nian.so.helper.useAccentColor
import nian.so.sharecard.ShareCardActivity

class SetupPagerFunction(private val activity: ShareCardActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        ShareCardState.initialize()
        // -1 stands for a launch that carried no "stepId" extra.
        ShareCardState.lastStepId = activity.intent.getLongExtra(
            "stepId",
            -1L
        )

        // 禁止手动切换
        activity.viewPager.isUserInputEnabled = false

        activity.viewPager.adapter = SingleTabPagerAdapter(
            activity.supportFragmentManager,
            activity.lifecycle
        )

        TabLayoutMediator(activity.lazyTabs, activity.viewPager, ReviewsManager).attach()
        activity.lazyTabs.addOnTabSelectedListener(TabListener(5, activity))

        activity.lazyTabs.useAccentColor()
        activity.lazyTabs.setOnClickListener { view ->
            val pop = PopupMenu(view.context, view)
            pop.menu.add(Menu.NONE, 0, Menu.NONE, "模板管理")
            pop.menu.add(Menu.NONE, 1, Menu.NONE, "更多设置")
            // Only item 1 reacts, with a short toast; item 0 has no branch here. Returning true
            // marks every menu click as handled.
            pop.setOnMenuItemClickListener {
                when (it.itemId) {
                    1 -> {
                        Toast.makeText(view.context, "暂未开放", Toast.LENGTH_SHORT).show()
                    }
                }
                true
            }
            pop.show()
        }


        // 生成按钮颜色
        val button = activity.findViewById<MaterialButton>(R.id.buttonNextWithoutText)!!
        button.useAccentColor()
        button.setOnClickListener {
            activity.obtainShareCardData {
                // The dialog opens only for a non-null, non-empty result and then reads its first
                // two entries, so the list must hold at least two.
                if (it != null && it.isNotEmpty()) {
                    toShareStepDialog(activity, it[0], it[1], true)
                }
            }
        }

        val shareCardFragment = ShareCardFragment()
        activity.supportFragmentManager.beginTransaction().apply {
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state; the change is then lost if that state is restored.
            replace(R.id.frame, shareCardFragment)
            commitAllowingStateLoss()
        }

    }
}
