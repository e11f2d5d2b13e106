/*
 * Click listener that posts a NianInt2Event carrying the pager's current page and a code: 128 for
 * type 0, 129 for any other type.
 */
package app.habit.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import nian.so.event.NianInt2Event;
import nian.so.habit.MainHabit;

public final class PagerClickListener implements View.OnClickListener {
   public final int type;
   public final ViewPager pager;

   public PagerClickListener(ViewPager pager, int type) {
      this.type = type;
      this.pager = pager;
   }

   @Override
   public final void onClick(View view) {
      ViewPager viewPager = pager;
      switch (type) {
         case 0: {
            int index = MainHabit.DEFAULT_INDEX;
            // The page index is read at click time, not when the listener is built, so it follows
            // later page changes.
            EventBus.getDefault().post(new NianInt2Event(viewPager.getCurrentItem(), 128));
            return;
         }
         default: {
            int index = MainHabit.DEFAULT_INDEX;
            EventBus.getDefault().post(new NianInt2Event(viewPager.getCurrentItem(), 129));
            return;
         }
      }
   }
}
