/*
 * Builds the year pages for one month-day from 2021 back to 2018. init tries to create that day in
 * each year and keeps the ones that exist in array, newest first. getItem, getCount and
 * getPageTitle all read that list. Each page is a ReviewStepsFragment for its date and the
 * dreamId, with justToday false.
 */
package nian.so.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import nian.so.base.Dog
import nian.so.view.ReviewStepsFragment
import nian.so.view.SampleFragment
import org.threeten.bp.LocalDate

class HistoryDayFragmentAdapter(
  fm: FragmentManager,
  private val localDate: LocalDate,
  private val dreamId: Long
) : FragmentPagerAdapter(fm) {

  val array = mutableListOf<LocalDate>()

  private var day0 : LocalDate? = null
  private var day1 : LocalDate? = null
  private var day2 : LocalDate? = null
  private var day3 : LocalDate? = null

  init {

    // the same day may not exist in every year (Feb 29), so failures are skipped
    day0 = try {
      LocalDate.of(2021, localDate.month, localDate.dayOfMonth)
    } catch (e: Throwable) {
      Dog.e("day0 error: $e")
      null
    }



    day1 = try {
      LocalDate.of(2020, localDate.month, localDate.dayOfMonth)
    } catch (e: Throwable) {
      Dog.e("day1 error: $e")
      null
    }



    day2 = try {
      LocalDate.of(2019, localDate.month, localDate.dayOfMonth)
    } catch (e: Throwable) {
      Dog.e("day2 error: $e")
      null
    }



    day3 = try {
      LocalDate.of(2018, localDate.month, localDate.dayOfMonth)
    } catch (e: Throwable) {
      Dog.e("day3 error: $e")
      null
    }

    // With Feb 29 as input, only 2020 builds, so array holds one date and the pager shows a single
    // "2020" tab.
    day0?.let {
      array.add(day0!!)
    }

    day1?.let {
      array.add(day1!!)
    }

    day2?.let {
      array.add(day2!!)
    }

    day3?.let {
      array.add(day3!!)
    }

  }

  override fun getItem(i: Int): Fragment {
    return when (i) {
      // Positions are bounded by getCount, so array[i] is read only for stored dates; any other
      // index returns a SampleFragment.
      0, 1, 2, 3 -> ReviewStepsFragment.instance(
        array[i],
        justToday = false, dreamId = dreamId
      )
      else -> SampleFragment()
    }
  }

  /**
   * At most 4, fewer when a year lacks the day.
   */
  override fun getCount(): Int {
    return array.size
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return array[position].year.toString()
  }

}
