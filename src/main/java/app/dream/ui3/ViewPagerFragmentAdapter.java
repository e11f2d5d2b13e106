/*
 * Serves pages to a ViewPager2 from a fragments array that callers assign after construction.
 */
package app.dream.ui3;

import androidx.fragment.app.Fragment;

public final class ViewPagerFragmentAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    /**
     * Must be set before the pager queries the adapter; its length is the page count, and each
     * index maps to its fragment.
     */
    public Fragment[] fragments;

    public ViewPagerFragmentAdapter(androidx.fragment.app.FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments[position];
    }

    @Override
    public int getItemCount() {
        return this.fragments.length;
    }
}
