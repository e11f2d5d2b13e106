package app.ui

import B1.e_2
import B1.j_2
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.calendar.CalendarHostFragment
import app.color.ColorResolver
import app.core.CommonHelpers
import app.eventbus.EventBus
import app.habit.ui.DrawableTintLambda
import app.reviews.ui.ReviewsPagerFragment
import app.reviews.ui.ToolbarColorListener
import app.fenronor.ui.FenronorTabsFragment
import nian.so.R
import nian.so.event.NianLongEvent
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.applyColorFilter
import nian.so.helper.getStrColor
import nian.so.reviews.ReviewsPage
import nian.so.sharecard.ShareCardActivity
import ui.drawable.GammaArgbEvaluator

/**
 * Tab listener shared by several screens; [kind] selects the behaviour applied to [target].
 */
internal class TabListener(private val kind: Int, private val target: Any) : e_2 {
    /**
     * Only kinds 2 and 5 act here.
     */
    override fun b(tab: j_2) {
        when (kind) {
            0, 1 -> {}
            2 -> (target as DreamStepsOfHabitA).invokeWithStrColor(DrawableTintLambda(tab, 0))
            3 -> return
            4 -> return
            5 -> {
                val p = target as ShareCardActivity
                // Each call flips initialized, so successive calls alternate between y and Y on
                // the pager.
                if (p.initialized) {
                    com.bumptech.glide.e_2.y(p.viewPager)
                } else {
                    com.bumptech.glide.e_2.Y(p.viewPager)
                }
                p.initialized = !p.initialized
            }
            else -> return
        }
    }

    /**
     * Only kind 2 acts here, and a tab without an icon is left alone.
     */
    override fun a(tab: j_2) {
        when (kind) {
            0, 1 -> {}
            2 -> {
                val icon = tab.a
                if (icon != null) {
                    // The toolbar is used only as a Context for resolving the tint color.
                    with((target as DreamStepsOfHabitA).lazyToolbar.value) {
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

    override fun c(tab: j_2) {
        when (kind) {
            0 -> (target as ViewPager).currentItem = tab.d
            1 -> { // viewPage2赋值选中后会有动画
                (target as ViewPager2).setCurrentItem(tab.d, true)
            }
            2 -> {
                with(target as DreamStepsOfHabitA) {
                    // The page switch and event 118 happen only when the tab differs from the
                    // current page.
                    if (tab.d != this.viewPager.currentItem) {
                        this.viewPager.setCurrentItem(tab.d, false)
                        if (tab.d == 1) {
                            CommonHelpers.postIntEvent(
                                118,
                                EventBus.getInstance()
                            )
                        }
                    }
                    // The tint is applied even when the page did not change.
                    invokeWithStrColor(DrawableTintLambda(tab, 1))
                }
            }
            3 -> {
                with(target as CalendarHostFragment) {
                    val vp = this.requireView().findViewById<ViewPager2>(R.id.viewPage)
                    if (tab.d != vp.currentItem) {
                        vp.setCurrentItem(tab.d, false)
                    }
                }
            }
            4 -> {
                with(target as ReviewsPagerFragment) {
                    // Skips work while the fragment is detached, where requireView would throw.
                    if (this.activity != null && this.context != null) {
                        val v = requireView().findViewById<Toolbar>(R.id.toolbar)
                        // The toolbar background must be a ColorDrawable or this cast throws.
                        val oldColor: Int = (v.background as ColorDrawable).color
                        // tab.d must be a valid index into pages, and that entry must be a
                        // ReviewsPage.
                        val newColor: Int =
                            (this.pages[tab.d] as ReviewsPage).color.getStrColor()
                        // Starts from the toolbar's current color rather than the previous page's
                        // color.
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
            // Unlike b, this only ever sets initialized to true and never clears it.
            5 -> with(target as ShareCardActivity) {
                if (!this.initialized) {
                    com.bumptech.glide.e_2.Y(this.viewPager)
                    this.initialized = !this.initialized
                }
            }
            else -> {
                with(target as FenronorTabsFragment) {
                    val vp = this.requireView().findViewById<ViewPager2>(2131296890)
                    if (tab.d != vp.currentItem) {
                        vp.setCurrentItem(tab.d, false)
                        // Event 117 is posted only on an actual switch to page 2.
                        if (tab.d == 2) {
                            EventBus.getInstance()
                                .post(NianLongEvent(117))
                        }
                    }
                }
            }
        }
    }

}
