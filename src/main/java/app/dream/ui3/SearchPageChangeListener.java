/*
 * Pushes the selected ViewPager page index into the search activity's queryState. The scroll
 * callbacks do nothing.
 */
package app.dream.ui3;

import androidx.viewpager.widget.ViewPager;
import nian.so.view.SearchA;

public final class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
    public final SearchA activity;
    public SearchPageChangeListener(SearchA activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The zero-based position is stored unchanged.
        activity.queryState.setValue(position);
    }
}
