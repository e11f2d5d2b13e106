/*
 * Shows a day screen for a date and dream id taken from the arguments, titling the app bar with
 * the date without its year. A ViewPager filled by DayPagerAdapter supplies four tabs linked to a
 * TabLayout. Menu choices are pushed into a serialized PublishSubject, throttled, and handled on
 * the main thread, where both settings items open SettingActivity. The subscription is replaced on
 * each view creation and disposed in onDestroy.
 */
package app.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.dream.ui3.NoOpStepListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.TimeUnit
import nian.so.R
import nian.so.helper.showWithoutYear
import nian.so.helper.useAccentColor
import nian.so.view.SettingActivity
import org.threeten.bp.LocalDate

class TodayInPastFragment : NoOpStepListener() {

    /**
     * Looked up on each use, so it can only be read after onCreateView has returned a view.
     */
    private val tabLayout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.tabLayout)
    private val viewPager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.viewpager)

    /**
     * Read once, on first use. It throws if arguments is null or the date entry is not a
     * LocalDate.
     */
    private val dateArg by lazy { arguments!!["date"] as LocalDate }
    /**
     * Accepts any Number stored under dreamId, so an Int 5 becomes 5L. It throws on first use if
     * the entry is missing.
     */
    private val dreamIdArg by lazy { (arguments!!["dreamId"] as Number).toLong() }

    /**
     * Holds today until onViewCreated replaces it with the date argument.
     */
    var selectedDate: LocalDate = LocalDate.now()
    /**
     * toSerialized lets onNext be called from any thread without overlapping emissions.
     */
    private val settings = PublishSubject.create<Int>().toSerialized()

    private var startRx: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "往年今日 ${dateArg.showWithoutYear()}")
        setHasOptionsMenu(true)

        // menu clicks are debounced before being handled on the main thread
        startRx?.dispose()
        // throttleFirst passes the first click and drops the rest within 500 ms. Taps at 0, 200
        // and 600 ms deliver the first and the third.
        startRx = settings.throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 0 and 1 match the values passed in onOptionsItemSelected; both open the
                    // app's settings, the only settings screen there is. Any other value does nothing.
                    if (it == 0 || it == 1) {
                        activity!!.startActivity(Intent(activity, SettingActivity::class.java))
                    }
                }, {
                    // An error ends the subscription, so later menu clicks do nothing until the
                    // view is created again.
                    it.printStackTrace()
                })

        selectedDate = dateArg

        // With four pages, a limit of four keeps every tab's fragment alive after switching.
        viewPager.offscreenPageLimit = 4
        with(viewPager) {
            adapter = DayPagerAdapter(childFragmentManager, dateArg, dreamIdArg)
        }
        with(tabLayout) {
            useAccentColor()
            setupWithViewPager(viewPager)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fragment_dream, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home finishes the whole activity, not just this fragment.
                requireActivity().finish()
                return true
            }
            R.id.action_advanced -> {
                settings.onNext(0)
            }
            R.id.action_question_settings -> {
                settings.onNext(1)
            }
        }
        // The two settings items fall through to here after emitting, so they return the
        // superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed here as well, because onViewCreated only disposes the previous subscription
        // when it starts a new one.
        startRx?.dispose()
        startRx = null
    }
}
