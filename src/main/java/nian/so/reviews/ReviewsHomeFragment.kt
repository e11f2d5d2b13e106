/*
 * Shows a tabbed pager of review pages. When the view is created, it wires a settings button and a
 * floating button that post EventBus events. It then gives a ViewPager2 an adapter over the
 * fragments list, attaches a TabLayoutMediator that titles tabs from pages, and fills both lists
 * from the view model's config. Selecting a tab animates the toolbar, tab bar and status bar from
 * the toolbar's current color to that page's color.
 */
package nian.so.reviews

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import nian.so.helper.NianEvent
import nian.so.helper.NianLongEvent
import nian.so.helper.getStrColor
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import sa.nian.so.R

class ReviewsHomeFragment : BaseDefaultFragment() {

    private val vm: ReviewsVM by viewModels()
    /**
     * Holds one ReviewsPageFragment per checked page, in config order. The adapter returns these
     * exact instances, so the pager's count and positions come straight from this list.
     */
    internal val fragments = mutableListOf<Fragment>()

    /**
     * Kept parallel to fragments: entry i supplies the tab title, color and id for pager position
     * i.
     */
    private val pages = mutableListOf<ReviewsPage>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_reviews_home,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.reviews_home_setting).setOnClickListener {
            EventBus.getDefault().post(NianEvent(107))
        }
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        fab.setOnClickListener {
            val currentItem = viewPager.currentItem
            // This lookup depends on pages matching the adapter's item count. With no checked
            // pages, the list is empty and indexing position 0 throws.
            val id = pages[currentItem].id
            EventBus.getDefault().post(NianLongEvent(108, id))
        }
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        viewPager.adapter = object : FragmentStateAdapter(this@ReviewsHomeFragment) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            if (position in pages.indices) {
                tab.text = pages[position].name
            }
        }.attach()

        viewPager.currentItem = 0
        // Runs after the adapter and mediator are attached, so notifyDataSetChanged refreshes both
        // the pages and their tab titles.
        updateData()
    }

    private fun updateData() {
        val config = vm.queryConfig()
        // Both lists are cleared before refilling, so calling this again replaces the pages rather
        // than appending duplicates.
        fragments.clear()
        config.pages.filter { it.isCheck }.forEach { p ->
            fragments.add(ReviewsPageFragment.newInstance(p.id))
        }
        pages.clear()
        // Keep pages aligned with the fragments shown in the pager
        pages.addAll(config.pages.filter { it.isCheck })
        viewPager.adapter?.notifyDataSetChanged()
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The cast requires the toolbar background to be a ColorDrawable. The animation starts
            // from whatever color the previous selection left there.
            val color = (toolbar.background as ColorDrawable).color
            val page = pages[tab.position]
            val strColor = page.color.getStrColor()
            // ArgbEvaluator blends the alpha, red, green and blue channels separately between the
            // start and end colors, giving one color per animation frame.
            val animator = ValueAnimator.ofObject(ArgbEvaluator(), color, strColor)
            animator.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                toolbar.setBackgroundColor(animatedValue)
                tabLayout.setBackgroundColor(animatedValue)
                // Also needs the fragment to be attached to an activity, since requireActivity
                // throws otherwise.
                requireActivity().window.statusBarColor = animatedValue
            }
            animator.start()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }

    /**
     * Each getter calls findViewById on every access, so it throws before the view exists or after
     * it is destroyed.
     */
    internal val toolbar: Toolbar
        get() = requireView().findViewById(R.id.toolbar)

    val tabLayout: TabLayout
        get() = requireView().findViewById(R.id.reviews_home_tabLayout)
    val viewPager: ViewPager2
        get() = requireView().findViewById(R.id.reviews_home_viewpager)
    val fab: View
        get() = requireView().findViewById(R.id.reviews_home_fab)
}
