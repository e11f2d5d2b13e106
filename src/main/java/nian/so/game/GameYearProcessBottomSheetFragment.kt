package nian.so.game

import app.dream.ui3.NoOpStepListener
import app.game.progress.DayProgressLauncher
import app.game.progress.MonthProgressLauncher
import app.game.progress.ViewLookup
import app.game.progress.YearProgressLauncher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coroutine.CoroutineLauncher
import nian.so.R
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class GameYearProcessBottomSheetFragment : NoOpStepListener() {

    private val defaultValue by lazy { LocalDate.now().year }
    private val monthSummary by lazy(ViewLookup(this, 9))
    internal val today by lazy { LocalDate.now() }
    /**
     * Reading today here forces the lazy date at construction, so dayOfYear stays fixed for this
     * fragment's lifetime.
     */
    internal val dayOfYear = today.dayOfYear
    internal val yearMonth by lazy { YearMonth.now() }

    /**
     * Four decimal places, e.g. 0.123456 formats as "0.1235".
     */
    internal val percentFormat = "%.4f"

    /**
     * Each delegate is tied to its own ViewLookup index; indices run 0–12 across these fields and
     * are not in declaration order.
     */
    private val statsA by lazy(ViewLookup(this, 8))
    private val statsB by lazy(ViewLookup(this, 4))
    private val statsC by lazy(ViewLookup(this, 0))
    private val statsD by lazy(ViewLookup(this, 12))
    private val statsE by lazy(ViewLookup(this, 7))
    private val statsF by lazy(ViewLookup(this, 3))
    private val statsG by lazy(ViewLookup(this, 11))
    private val statsH by lazy(ViewLookup(this, 6))
    private val statsI by lazy(ViewLookup(this, 2))
    private val statsJ by lazy(ViewLookup(this, 10))
    private val statsK by lazy(ViewLookup(this, 5))
    private val statsL by lazy(ViewLookup(this, 1))

    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment's host attaches the returned view.
        return inflater.inflate(R.layout.game_year_process_bottom_dialog, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set first, so rootView is initialized before any launcher runs with this fragment; a
        // lateinit read earlier would throw.
        rootView = view

        // year
        CoroutineLauncher.launch(this, null, YearProgressLauncher(this, null), 3)

        // month
        CoroutineLauncher.launch(this, null, MonthProgressLauncher(this, null), 3)
        // day
        CoroutineLauncher.launch(this, null, DayProgressLauncher(this, null), 3)
    }
}
