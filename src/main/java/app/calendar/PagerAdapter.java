/*
 * Supplies pages to a ViewPager2 from one of two sources, chosen by which constructor runs. The
 * first is a fixed list of three calendar fragments built here; the second is the fragment list
 * owned by a ReviewsPagerFragment. The kind field records which source is held, and both
 * createFragment and getItemCount cast source according to it, so the two fields must always be
 * set as a pair.
 */
package app.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.reviews.ui.ReviewsPagerFragment;

import java.util.Arrays;
import java.util.List;

/**
 * ViewPager2 にフラグメントを供給するアダプター。
 */
public final class PagerAdapter extends FragmentStateAdapter {
  // 0: 固定のフラグメント一覧、1: ReviewsPagerFragment が持つ一覧
  public final int kind;
  public final Object source;

  /**
   * Builds the calendar, list and menstruation pages once, so createFragment hands back these same
   * instances each time instead of new ones.
   */
  public PagerAdapter(CalendarHostFragment host) {
    super(host);
    kind = 0;
    var calendar = new CalendarFragment();
    // The calendar page gets an empty Bundle as its arguments.
    calendar.setArguments(new Bundle());
    source = Arrays.asList(new Fragment[]{
        calendar,
        new CalendarListFragment(),
        new MenstruationFragment()
    });
  }

  public PagerAdapter(ReviewsPagerFragment fragment) {
    super(fragment);
    kind = 1;
    source = fragment;
  }

  @Override
  public final Fragment createFragment(int position) {
    return switch (kind) {
      case 0 -> (Fragment) ((List) source).get(position);
      // The review fragment's list is read on every call, so its current contents decide both the
      // page count and the pages themselves.
      default -> ((ReviewsPagerFragment) source).getFragments().get(position);
    };
  }

  @Override
  public final int getItemCount() {
    return switch (kind) {
      case 0 -> ((List) source).size();
      default -> ((ReviewsPagerFragment) source).getFragments().size();
    };
  }
}
