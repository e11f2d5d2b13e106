package app.habit.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.S_2;
import androidx.fragment.app.W_2;

import java.util.ArrayList;

public final class HabitPagerAdapter extends W_2 {
   public final ArrayList fragments;
   public final String[] titles;

   public HabitPagerAdapter(S_2 fm, ArrayList fragments) {
      super(fm);
      this.fragments = fragments;
      this.titles = new String[]{"周", "月", "年"};
   }

   /**
    * The page count is fixed at three titles, so fragments must hold at least three entries or m
    * throws IndexOutOfBoundsException.
    */
   @Override
   public final int c() {
      return this.titles.length;
   }

   @Override
   public final CharSequence e(int position) {
      return this.titles[position];
   }

   @Override
   public final Fragment m(int position) {
      return (Fragment)this.fragments.get(position);
   }
}
