/*
 * Hosts the reminders screen. It sets the app bar title, wires the more button to a
 * ClickDispatcher, and places a single ReminderListFragment inside a ViewPager2 with swiping
 * turned off.
 */
package app.reminder

import sa.nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.action.ClickDispatcher
import app.clock.edit.DreamStepsPagerAdapter
import app.dream.ui3.NoOpStepListener

class ReminderPageFragment : NoOpStepListener() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		return inflater.inflate(R.layout.fragment_reminder_page, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		initAppbar(view, "提醒事项")

		val more = view.findViewById<View>(R.id.more)
		more.setOnClickListener(ClickDispatcher(3, this))

		// One entry, so the pager only ever shows the reminder list.
		val fragments = arrayListOf<Fragment>(
			ReminderListFragment(),
		)

		val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
		viewPager.adapter = DreamStepsPagerAdapter(this, fragments, 6)
		// User swipes are disabled, so pages can change only from code.
		requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false

		// A limit equal to the page count keeps each page's fragment alive once it has been
		// created.
		requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit =
			fragments.size


	}
}
