/*
 * Returns one value from the activity, chosen by index: a view, an intent extra with its default
 * (a missing keyword gives ""), or the user's step create type.
 */
package app.dream.ui3

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import nian.so.R
import nian.so.helper.getUserStepCreateType
import nian.so.view.BigStepContentA

internal class ViewAndExtraLookup(
    private val activity: BigStepContentA,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Any index outside 0 to 5, negatives included, falls through to the view pager; for
        // example, index 9 returns the ViewPager found by R.id.viewpager.
        return when (index) {
            0 -> activity.findViewById<ImageView>(R.id.iv_back)
            1 -> activity.intent.getStringExtra("keyword") ?: ""
            2 -> activity.intent.getLongExtra("replyId", 0L)
            3 -> activity.findViewById<TabLayout>(R.id.tabs)
            4 -> activity.intent.getBooleanExtra("toRely", false)
            5 -> getUserStepCreateType(activity)
            else -> activity.findViewById<ViewPager>(R.id.viewpager)
        }
    }
}
