/*
 * A FragmentPagerAdapter whose pageType chooses one of several tab sets. The constructor fixes the
 * titles for that type, getCount gives the number of tabs, getItem builds the fragment for a
 * position, and getPageTitle reads the stored titles. Within every type, a position past the known
 * ones falls back to CounterGridFragment.
 */
package app.countdown.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.dream.ui2.PriceListFragment;
import app.dream.ui2.PriceTotalFragment;
import app.dream.ui2.StepsFragment;
import app.dream.ui2.VideoProgressFragment;

import app.dream.ui3.CounterGridFragment;
import app.dream.ui3.DailyAnalyzeFragment;
import app.dream.ui3.HourlyAnalyzeFragment;
import app.dream.ui3.MonthAnalyzeFragment;
import app.dream.ui3.WeekdayAnalyzeFragment;

import summary.DayStatsFragment;
import summary.QuarterStatsFragment;
import summary.MonthStatsFragment;
import summary.TotalStatsFragment;
import summary.WeekStatsFragment;
import summary.YearStatsFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final int pageType;
    public final String[] titles;

    public TabPagerAdapter(FragmentManager fragmentManager, int i) {
        super(fragmentManager);
        this.pageType = i;
        switch (i) {
            // Type 0 and any value other than 1 to 4 get two empty titles.
            default:
                this.titles = new String[]{"", ""};
                return;
            case 1:
                this.titles = new String[]{"天", "周", "月", "季", "年", "总"};
                return;
            case 2:
                this.titles = new String[]{"视频", "音频"};
                return;
            case 3:
                this.titles = new String[]{"列表", "方案"};
                return;
            case 4:
                this.titles = new String[]{"时", "日", "周", "月"};
                return;
        }
    }

    @Override
    public int getCount() {
        // getPageTitle indexes titles directly, so a count larger than titles.length would throw
        // once a title is asked for past its end.
        switch (this.pageType) {
            // Type 0 gives two tabs, matching its two empty titles.
            case 0:
                return 2;
            case 1:
                return this.titles.length;
            case 2:
                return 2;
            case 3:
                return 2;
            default:
                // The default returns 4, which matches the four titles set for type 4.
                return 4;
        }
    }

    @Override
    public Fragment getItem(int i) {
        switch (this.pageType) {
            case 0:
                // Type 0: position 0 is the countdown list, 1 is the calendar, and anything else
                // is the counter grid.
                return i != 0 ? i != 1 ? new CounterGridFragment() : new CalendarFragment() : new CountDownListFragment();
            case 1:
                // Type 1 maps positions 0 to 5 to the day, week, month, quarter, year and total
                // stats fragments, in the order of its six titles.
                return i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? new CounterGridFragment() : new TotalStatsFragment() : new YearStatsFragment() : new QuarterStatsFragment() : new MonthStatsFragment() : new WeekStatsFragment() : new DayStatsFragment();
            case 2:
                return i != 0 ? i != 1 ? new CounterGridFragment() : new StepsFragment() : new VideoProgressFragment();
            case 3:
                return i != 0 ? i != 1 ? new CounterGridFragment() : new PriceTotalFragment() : new PriceListFragment();
            default:
                // Default, which includes type 4: positions 0 to 3 give the hourly, daily, weekday
                // and month analysis fragments.
                return i != 0 ? i != 1 ? i != 2 ? i != 3 ? new CounterGridFragment() : new MonthAnalyzeFragment() : new WeekdayAnalyzeFragment() : new DailyAnalyzeFragment() : new HourlyAnalyzeFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Every branch reads titles[i], so i must be below titles.length for the current type.
        switch (this.pageType) {
            case 0:
                return this.titles[i];
            case 1:
                return this.titles[i];
            case 2:
                return this.titles[i];
            case 3:
                return this.titles[i];
            default:
                return this.titles[i];
        }
    }
}
