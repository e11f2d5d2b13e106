/*
 * Supplies the fragments for a one-page ViewPager2 whose only page is a ShareCardStyleFragment,
 * with tabTitles holding the matching single title.
 */
package app.sharecard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.dream.ui3.CounterGridFragment;

public final class SingleTabPagerAdapter
    extends FragmentStateAdapter
{
    public static final String[] tabTitles; // Tab标题

    public SingleTabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle)
    {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int getItemCount()
    {
        return 1;
    }

    @Override
    public final Fragment createFragment(int position)
    {
        // With an item count of 1 the pager asks only for position 0; any other position would
        // yield a CounterGridFragment.
        return position == 0 ? new ShareCardStyleFragment() : new CounterGridFragment();
    }

    static
    {
        tabTitles = new String[] { "自定义" };
    }
}
