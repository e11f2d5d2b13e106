/*
 * Routes TabLayout callbacks to one of several hosts, casting target to the type that matches
 * kind. The hosts are a ViewPager, a ViewPager2, a habit screen, a calendar host, a reviews pager
 * and a share-card screen, and any other kind goes to a tabs fragment. Selection mostly moves the
 * host's pager to the tab's position, and some hosts also post an EventBus event or animate a
 * toolbar color. A kind paired with the wrong target type throws ClassCastException as soon as a
 * callback casts target.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.calendar.CalendarHostFragment
import app.core.ColorResolver
import app.core.CommonHelpers
import com.google.android.material.tabs.TabLayout
import app.habit.ui.DrawableTintLambda
import app.reviews.ui.ReviewsPagerFragment
import app.reviews.ui.ToolbarColorListener
import app.fenronor.ui.FenronorTabsFragment
import nian.so.R
import nian.so.event.NianLongEvent
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.gone
import nian.so.helper.visible
import nian.so.helper.applyColorFilter
import nian.so.helper.getStrColor
import nian.so.reviews.ReviewsPage
import nian.so.sharecard.ShareCardActivity
import org.greenrobot.eventbus.EventBus
import ui.drawable.GammaArgbEvaluator

/**
 * Tab listener shared by several screens; [kind] selects the behaviour applied to [target].
 */
internal class TabListener(private val kind: Int, private val target: Any) : TabLayout.OnTabSelectedListener {
    /**
     * Only kinds 2 and 5 react to reselection; every other kind, including unknown ones, does
     * nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            0, 1 -> {}
            // Reapplies the tab tint through the host's invokeWithStrColor, passing 0 here where
            // onTabSelected passes 1.
            2 -> (target as DreamStepsOfHabitA).invokeWithStrColor(DrawableTintLambda(tab, 0))
            3 -> return
            4 -> return
            5 -> {
                val p = target as ShareCardActivity
                // Each call flips initialized, so successive calls alternate between hiding and
                // showing the pager.
                if (p.initialized) {
                    p.viewPager.gone()
                } else {
                    p.viewPager.visible()
                }
                p.initialized = !p.initialized
            }
            else -> return
        }
    }

    /**
     * Only kind 2 acts on unselection, tinting the tab icon with tabIconSubTint; tabs without an
     * icon are left untouched.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        when (kind) {
            0, 1 -> {}
            2 -> {
                val icon = tab.icon
                if (icon != null) {
                    with((target as DreamStepsOfHabitA).lazyToolbar.value) {
                        // The color is resolved against the context of lazyToolbar.value, so
                        // reading it here requires that value to be obtainable.
                        val color = ColorResolver.getColor(this.context, R.color.tabIconSubTint)
                        icon.applyColorFilter(color)
                    }
                }
            }
            3 -> return
            4 -> return
            5 -> return
            else -> return
        }
    }

    /**
     * Every kind is handled on selection, and each branch casts target, so a mismatched kind and
     * target fails here first.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> (target as ViewPager).currentItem = tab.position
            1 -> { // viewPage2赋值选中后会有动画
                (target as ViewPager2).setCurrentItem(tab.position, true)
            }
            2 -> {
                with(target as DreamStepsOfHabitA) {
                    // The position check keeps the pager from being set again, and event 118 from
                    // being posted again, when the pager is already on this tab.
                    if (tab.position != this.viewPager.currentItem) {
                        this.viewPager.setCurrentItem(tab.position, false)
                        // Event 118 is posted only when switching to the second page, position 1.
                        if (tab.position == 1) {
                            CommonHelpers.postIntEvent(
                                118,
                                EventBus.getDefault()
                            )
                        }
                    }
                    // The tint is applied on every selection, even when the pager was already on
                    // that page.
                    invokeWithStrColor(DrawableTintLambda(tab, 1))
                }
            }
            3 -> {
                with(target as CalendarHostFragment) {
                    // The pager is looked up by R.id.view_pager on each call; requireView throws
                    // if the fragment has no view.
                    val vp = this.requireView().findViewById<ViewPager2>(R.id.view_pager)
                    if (tab.position != vp.currentItem) {
                        vp.setCurrentItem(tab.position, false)
                    }
                }
            }
            4 -> {
                with(target as ReviewsPagerFragment) {
                    // The color animation is skipped when the fragment has no activity or context.
                    if (this.activity != null && this.context != null) {
                        val v = requireView().findViewById<Toolbar>(R.id.toolbar)
                        // The toolbar background must be a ColorDrawable, otherwise this cast
                        // throws.
                        val oldColor: Int = (v.background as ColorDrawable).color
                        // tab.position must be a valid index into pages, and that entry must be a
                        // ReviewsPage.
                        val newColor: Int =
                            (this.pages[tab.position] as ReviewsPage).color.getStrColor()
                        // Animates from the toolbar's current color to the page color with
                        // GammaArgbEvaluator, and ToolbarColorListener receives each update.
                        ValueAnimator.ofObject(
                            GammaArgbEvaluator(),
                            oldColor,
                            newColor
                        ).let { valueAnimator ->
                            valueAnimator.addUpdateListener(ToolbarColorListener(this))
                            valueAnimator.start()
                        }
                    }
                }
            }
            // Unlike onTabReselected, this only ever sets initialized to true and never clears it.
            5 -> with(target as ShareCardActivity) {
                // The first selection shows the pager and sets initialized; later selections do
                // nothing until a reselect clears it again.
                if (!this.initialized) {
                    this.viewPager.visible()
                    this.initialized = !this.initialized
                }
            }
            else -> {
                // Any kind outside 0 to 5 lands here, so the target must be a FenronorTabsFragment
                // or the cast throws.
                with(target as FenronorTabsFragment) {
                    val vp = this.requireView().findViewById<ViewPager2>(R.id.pager)
                    if (tab.position != vp.currentItem) {
                        vp.setCurrentItem(tab.position, false)
                        // NianLongEvent 117 is posted only on an actual switch to the third tab,
                        // position 2.
                        if (tab.position == 2) {
                            EventBus.getDefault()
                                .post(NianLongEvent(117))
                        }
                    }
                }
            }
        }
    }

}
