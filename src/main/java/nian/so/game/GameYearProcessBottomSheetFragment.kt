/*
 * Shows a bottom sheet with year, month and day progress donuts, percentages, counts and titles.
 * onViewCreated stores the inflated root and then hands the fragment to three launchers, one each
 * for year, month and day, each started in its own coroutine. The fragment's internal lazy fields
 * are what those launchers can reach. They hold the current date, year and year-month, a
 * four-decimal format string, and views resolved through ViewLookup by index. Because the view
 * lookups are lazy, none of them is evaluated until something first reads its value.
 */
package nian.so.game

import app.game.progress.DayProgressLauncher
import app.game.progress.MonthProgressLauncher
import app.game.progress.ViewLookup
import app.game.progress.YearProgressLauncher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import nian.so.view.component.BaseBottomSheetFragment
import nian.so.view.component.CustomProgressDonutView
import org.threeten.bp.Year
import nian.so.R
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class GameYearProcessBottomSheetFragment : BaseBottomSheetFragment() {

    companion object {
        @JvmStatic
        fun instance(activity: FragmentActivity) {
            // Each call shows a fresh instance under the class-name tag, and nothing checks first
            // for a sheet already showing under that tag.
            GameYearProcessBottomSheetFragment().show(activity.supportFragmentManager, "GameYearProcessBottomSheetFragment")
        }
    }

    override fun getCornerRadius(): Float = requireContext().resources.getDimension(R.dimen.dpOf16)

    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.background)

    override fun getBackgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.card)

    internal val lazyDefaultValue = lazy { Year.of(LocalDate.now().year) }
    internal val lazyMonthSummary = lazy { ViewLookup(this, 9)() as Int }
    internal val today by lazy { LocalDate.now() }
    /**
     * Not lazy, so constructing the fragment reads today at once; for 1 February this gives 32.
     */
    internal val dayOfYear = today.dayOfYear
    internal val yearMonth by lazy { YearMonth.now() }

    /**
     * Java Formatter pattern with four fraction digits, so 0.5 formats as "0.5000".
     */
    internal val percentFormat = "%.4f"

    /**
     * Each Lazy runs its lookup only on the first value access. The cast throws ClassCastException
     * if the index yields a view of another type.
     */
    internal val dayProgressView = lazy { ViewLookup(this, 8)() as CustomProgressDonutView }
    internal val monthProgressView = lazy { ViewLookup(this, 4)() as CustomProgressDonutView }
    internal val yearProgressView = lazy { ViewLookup(this, 0)() as CustomProgressDonutView }
    internal val dayPercentView = lazy { ViewLookup(this, 12)() as TextView }
    internal val monthPercentView = lazy { ViewLookup(this, 7)() as TextView }
    internal val yearPercentView = lazy { ViewLookup(this, 3)() as TextView }
    internal val hourCountView = lazy { ViewLookup(this, 11)() as TextView }
    internal val monthCountView = lazy { ViewLookup(this, 6)() as TextView }
    internal val yearCountView = lazy { ViewLookup(this, 2)() as TextView }
    internal val dayTitleView = lazy { ViewLookup(this, 10)() as TextView }
    internal val monthTitleView = lazy { ViewLookup(this, 5)() as TextView }
    internal val yearTitleView = lazy { ViewLookup(this, 1)() as TextView }

    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class result is discarded; the returned view always comes from this layout, not
        // attached to the container.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.game_year_process_bottom_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the launchers start, so any of them that reads rootView finds it set.
        rootView = view

        // year
        launch { YearProgressLauncher(this@GameYearProcessBottomSheetFragment).launch() }

        // month
        launch { MonthProgressLauncher(this@GameYearProcessBottomSheetFragment).launch() }
        // day
        launch { DayProgressLauncher(this@GameYearProcessBottomSheetFragment).launch() }
    }
}
