package app.habit.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class HabitPagerAdapter extends FragmentPagerAdapter {
   public final ArrayList fragments;
   public final String[] titles;

   public HabitPagerAdapter(FragmentManager fm, ArrayList fragments) {
      super(fm);
      this.fragments = fragments;
      this.titles = new String[]{"周", "月", "年"};
   }

   /**
    * The page count is fixed at three titles, so fragments must hold at least three entries or getItem
    * throws IndexOutOfBoundsException.
    */
   @Override
   public final int getCount() {
      return this.titles.length;
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      return this.titles[position];
   }

   @Override
   public final Fragment getItem(int position) {
      return (Fragment)this.fragments.get(position);
   }
}
