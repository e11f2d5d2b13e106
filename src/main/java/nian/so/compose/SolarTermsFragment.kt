/*
 * Shows the twenty-four solar terms of one cycle as four equal columns, one per season, and
 * highlights the term that contains the current time with a progress ring and a percentage. The
 * four static term lists seed four LiveData holders, and the Compose tree observes those holders,
 * so it first draws every term as a plain coloured circle. After the content is set, a coroutine
 * works out on the IO dispatcher which term is current and how far the clock is through it, then
 * posts each season's marked list, and the observing composables redraw. Tapping any term shows a
 * toast with its start and end times.
 */
package nian.so.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import base.ScopeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dream.ui2.SolarTerm
import nian.so.App
import nian.so.helper.dfYYYYMMDDHHMM
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import sa.nian.so.R
import theme.AppTheme

/**
 * Hosts a ComposeView inside an inflated layout. The current-term marking runs once per view
 * creation, so the ring and percentage do not advance while the screen stays open.
 */
class SolarTermsFragment : ScopeFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_solar_term, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment_solar_term layout must contain a ComposeView with this id, or setContent
        // below has nothing to run on.
        val composeLayout = view.findViewById<ComposeView>(R.id.composeLayout)
        composeLayout.setContent {
            AppTheme {
                drawSeasons()
            }
        }
        // The content is set before this job starts, so the first frame shows the unmarked static
        // lists. The job then replaces them season by season.
        launch {
            // postValue is used because these writes happen off the main thread; LiveData delivers
            // each value to the Compose observers on the main thread.
            withContext(Dispatchers.IO) {
                springLive.postValue(markCurrentTerms(springTerms))
                summerLive.postValue(markCurrentTerms(summerTerms))
                autumnLive.postValue(markCurrentTerms(autumnTerms))
                winterLive.postValue(markCurrentTerms(winterTerms))
            }
        }
    }

    /**
     * Each holder starts empty and receives exactly one posted list from onViewCreated.
     * drawSeasons supplies the static list as the initial value until that post arrives.
     */
    private val springLive = MutableLiveData<List<SolarTerm>>()
    private val summerLive = MutableLiveData<List<SolarTerm>>()
    private val autumnLive = MutableLiveData<List<SolarTerm>>()
    private val winterLive = MutableLiveData<List<SolarTerm>>()

    // 春季节气数据（静态部分）
    private val springTerms = listOf(
        SolarTerm(
            "立春",
            false,
            0f,
            "#8BC8A7",
            LocalDateTime.of(2022, 2, 4, 4, 42),
            LocalDateTime.of(2022, 2, 19, 0, 36),
        ),
        SolarTerm(
            "雨水",
            false,
            0f,
            "#4CA7A2",
            LocalDateTime.of(2022, 2, 19, 0, 37),
            LocalDateTime.of(2022, 3, 5, 22, 36),
        ),
        SolarTerm(
            "惊蛰",
            false,
            0f,
            "#53A07E",
            LocalDateTime.of(2022, 3, 5, 22, 37),
            LocalDateTime.of(2022, 3, 20, 23, 32),
        ),
        SolarTerm(
            "春分",
            false,
            0f,
            "#579154",
            LocalDateTime.of(2022, 3, 20, 23, 33),
            LocalDateTime.of(2022, 4, 5, 3, 19),
        ),
        SolarTerm(
            "清明",
            false,
            0f,
            "#1F8C6F",
            LocalDateTime.of(2022, 4, 5, 3, 20),
            LocalDateTime.of(2022, 4, 20, 10, 23),
        ),
        SolarTerm(
            "谷雨",
            false,
            0f,
            "#227D78",
            LocalDateTime.of(2022, 4, 20, 10, 24),
            LocalDateTime.of(2022, 5, 5, 20, 24),
        )
    )

    // 夏季节气数据（静态部分）
    private val summerTerms = listOf(
        SolarTerm(
            "立夏",
            false,
            0f,
            "#E88273",
            LocalDateTime.of(2022, 5, 5, 20, 25),
            LocalDateTime.of(2022, 5, 21, 9, 21),
        ),
        SolarTerm(
            "小满",
            false,
            0f,
            "#E67360",
            LocalDateTime.of(2022, 5, 21, 9, 22),
            LocalDateTime.of(2022, 6, 6, 0, 24),
        ),
        SolarTerm(
            "芒种",
            false,
            0f,
            "#E2614C",
            LocalDateTime.of(2022, 6, 6, 0, 25),
            LocalDateTime.of(2022, 6, 21, 17, 12),
        ),
        SolarTerm(
            "夏至",
            false,
            0f,
            "#EC5D57",
            LocalDateTime.of(2022, 6, 21, 17, 13),
            LocalDateTime.of(2022, 7, 7, 10, 36),
        ),
        SolarTerm(
            "小暑",
            false,
            0f,
            "#C1484F",
            LocalDateTime.of(2022, 7, 7, 10, 37),
            LocalDateTime.of(2022, 7, 23, 4, 5),
        ),
        SolarTerm(
            "大暑",
            false,
            0f,
            "#9B444C",
            LocalDateTime.of(2022, 7, 23, 4, 6),
            LocalDateTime.of(2022, 8, 7, 20, 27),
        )
    )

    /**
     * As in the other seasons, each term ends one minute before the next one starts. 霜降 ends at
     * 18:44 and 立冬 starts at 18:45 on the same day.
     */
    private val autumnTerms = listOf(
        SolarTerm(
            "立秋",
            false,
            0f,
            "#FAD086",
            LocalDateTime.of(2022, 8, 7, 20, 28),
            LocalDateTime.of(2022, 8, 23, 11, 14),
        ),
        SolarTerm(
            "处暑",
            false,
            0f,
            "#EAB361",
            LocalDateTime.of(2022, 8, 23, 11, 15),
            LocalDateTime.of(2022, 9, 7, 23, 31),
        ),
        SolarTerm(
            "白露",
            false,
            0f,
            "#B89A51",
            LocalDateTime.of(2022, 9, 7, 23, 32),
            LocalDateTime.of(2022, 9, 23, 9, 2),
        ),
        SolarTerm(
            "秋分",
            false,
            0f,
            "#A88F70",
            LocalDateTime.of(2022, 9, 23, 9, 3),
            LocalDateTime.of(2022, 10, 8, 15, 21),
        ),
        SolarTerm(
            "寒露",
            false,
            0f,
            "#767468",
            LocalDateTime.of(2022, 10, 8, 15, 22),
            LocalDateTime.of(2022, 10, 23, 18, 34),
        ),
        SolarTerm(
            "霜降",
            false,
            0f,
            "#656251",
            LocalDateTime.of(2022, 10, 23, 18, 35),
            LocalDateTime.of(2022, 11, 7, 18, 44),
        )
    )

    /**
     * 冬至, 小寒 and 大寒 run into 2023. This is why markCurrentTerms maps today's date into the 2022 to
     * 2023 cycle rather than into 2022 alone.
     */
    private val winterTerms = listOf(
        SolarTerm(
            "立冬",
            false,
            0f,
            "#8BD1D3",
            LocalDateTime.of(2022, 11, 7, 18, 45),
            LocalDateTime.of(2022, 11, 22, 16, 19),
        ),
        SolarTerm(
            "小雪",
            false,
            0f,
            "#6EB9BF",
            LocalDateTime.of(2022, 11, 22, 16, 20),
            LocalDateTime.of(2022, 12, 7, 11, 45),
        ),
        SolarTerm(
            "大雪",
            false,
            0f,
            "#0294A3",
            LocalDateTime.of(2022, 12, 7, 11, 46),
            LocalDateTime.of(2022, 12, 22, 5, 47),
        ),
        SolarTerm(
            "冬至",
            false,
            0f,
            "#7896A0",
            LocalDateTime.of(2022, 12, 22, 5, 48),
            LocalDateTime.of(2023, 1, 5, 23, 3),
        ),
        SolarTerm(
            "小寒",
            false,
            0f,
            "#476F77",
            LocalDateTime.of(2023, 1, 5, 23, 4),
            LocalDateTime.of(2023, 1, 20, 16, 28),
        ),
        SolarTerm(
            "大寒",
            false,
            0f,
            "#4B5E65",
            LocalDateTime.of(2023, 1, 20, 16, 29),
            LocalDateTime.of(2023, 2, 4, 10, 41),
        )
    )

    private val allSeasons = listOf(springTerms, summerTerms, autumnTerms, winterTerms)

    // 四季区域组件
    @Composable
    private fun drawSeasons() {
        // The static list is the initial state, so the screen renders before the background
        // marking finishes.
        val springState = springLive.observeAsState(springTerms)
        val summerState = summerLive.observeAsState(summerTerms)
        val autumnState = autumnLive.observeAsState(autumnTerms)
        val winterState = winterLive.observeAsState(winterTerms)

        // With a weight of 1f on each column, the four seasons split the width equally.
        Row(
            modifier = Modifier.fillMaxSize()
        ) {
            drawTermList(springState.value, Modifier.weight(1f))
            drawTermList(summerState.value, Modifier.weight(1f))
            drawTermList(autumnState.value, Modifier.weight(1f))
            drawTermList(winterState.value, Modifier.weight(1f))
        }
    }

    // 标记当前所处的节气及其进度
    private fun markCurrentTerms(trueMatchTerm: List<SolarTerm>): List<SolarTerm> {
        // The clock is read once, so all terms in one call are judged against the same instant.
        // The data holds one cycle, from 立春 2022 to 立春 2023, so today's date and time are judged
        // in that cycle: year 2022, or 2023 before 立春.
        val now = LocalDateTime.now().withYear(2022).let { if (it.isBefore(springTerms[0].dateStart)) it.plusYears(1) else it }
        // The output has the same length and order as the input. Terms that are not current are
        // passed through unchanged.
        val result = mutableListOf<SolarTerm>()
        for (item in trueMatchTerm) {
            // Both bounds are strict. A term is not current exactly at its start or end minute,
            // nor in the one-minute gap before the next term starts (for example between 00:36 and
            // 00:37 on 2022-02-19).
            val updatedItem = if (item.dateStart.isBefore(now) && now.isBefore(item.dateEnd)) {
                // ChronoUnit.MINUTES.between counts whole minutes and drops any partial minute.
                val totalMinutes = ChronoUnit.MINUTES.between(item.dateStart, item.dateEnd).toFloat()
                val elapsedMinutes = ChronoUnit.MINUTES.between(item.dateStart, now).toFloat()
                // For 立春, the span from 02-04 04:42 to 02-19 00:36 is 21354 minutes. At 02-05
                // 04:42, the elapsed time is 1440 minutes, so progress is 1440/21354 ≈ 0.067.
                // Because now is strictly before the end, progress stays below 1.
                val progress = elapsedMinutes / totalMinutes
                // A new SolarTerm carries current=true and the progress, and copies the other
                // fields. The static lists keep false and 0f. The term ranges in the data do not
                // overlap, so at most one term across all four seasons gets marked.
                SolarTerm(item.name, true, progress, item.color, item.dateStart, item.dateEnd)
            } else {
                item
            }
            result.add(updatedItem)
        }
        return result
    }

    // 节气列表组件
    @Composable
    private fun drawTermList(terms: List<SolarTerm>, modifier: Modifier) {
        // Terms stack from top to bottom in list order, centred across the column width.
        Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            for (term in terms) {
                drawTermItem(term)
            }
        }
    }

    // 节气项组件
    @Composable
    private fun drawTermItem(term: SolarTerm) {
        // parseColor expects strings such as "#8BC8A7" and throws IllegalArgumentException on a
        // malformed value.
        val color = Color(android.graphics.Color.parseColor(term.color))
        val click: () -> Unit = {
            App.myToast("开始:${term.dateStart.format(dfYYYYMMDDHHMM)}\n结束:${term.dateEnd.format(dfYYYYMMDDHHMM)}", 0)
        }

        // Only the term marked by markCurrentTerms takes the ring branch. Every other term is
        // drawn as a filled circle.
        if (term.current) {
            // This box has no padding, so the 64dp ring sits centred in the 72×80dp cell, the same
            // footprint as the filled circle in the other branch.
            Box(
                modifier = Modifier
                    .size(72.dp, 80.dp)
                    .clickable(onClick = click),
                contentAlignment = Alignment.Center,
            ) {
                // 显示进度圆环
                drawProgressRing(360 * term.progress, color)
                // 中间文字：名称、百分比
                Text(
                    text = term.name,
                    fontSize = TextUnit(16f, TextUnitType.Sp),
                    color = color
                )

                // Both texts are centred in the box, and the top padding pushes the percentage
                // below the name. toInt truncates, so a progress of 0.0674 shows "6%" and the
                // value never reaches "100%".
                Text(
                    text = (term.progress * 100).toInt().toString() + "%",
                    modifier = Modifier
                        .padding(top = 26.dp),
                    fontSize = TextUnit(8f, TextUnitType.Sp),
                    color = color
                )
            }
        } else {
            // The padding leaves 72−8=64dp by 80−16=64dp, so the CircleShape background is a 64dp
            // circle that matches the ring's canvas.
            Box(
                modifier = Modifier
                    .size(72.dp, 80.dp)
                    .padding(horizontal = 4.dp, vertical = 8.dp)
                    .background(color, CircleShape)
                    .clickable(onClick = click),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = term.name,
                    color = Color.White,
                    fontSize = TextUnit(16f, TextUnitType.Sp)
                )
            }
        }
    }

    /**
     * Draws an arc of sweepAngle degrees, clockwise from the 3 o'clock position (drawArc's 0°).
     * The caller passes 360 × progress, so a progress of 0.0674 gives a sweep of about 24°.
     */
    @Composable
    private fun drawProgressRing(sweepAngle: Float, color: Color) {
        // The dp values are converted to pixels here because drawArc takes sizes and offsets in
        // pixels.
        val strokeWidth = with(LocalDensity.current) { 4.dp.toPx() }
        val dp = with(LocalDensity.current) { 64.dp.toPx() }
        val dash = with(LocalDensity.current) {
            // Round caps give both ends of a partial arc rounded tips.
            androidx.compose.ui.graphics.drawscope.Stroke(
                width = strokeWidth,
                cap = StrokeCap.Round
            )
        }
        Canvas(
            modifier = Modifier.size(64.dp)
        ) {
            // The arc box is shrunk by one stroke width and shifted by half of it, so the stroke,
            // which is centred on the path, stays inside the canvas. At density 2, the stroke is
            // 8px and the canvas 128px, so the box is 120px with its top-left corner at (4,4).
            drawArc(
                color = color,
                startAngle = 0f,
                sweepAngle = sweepAngle,
                useCenter = false,
                size = Size(dp - strokeWidth, dp - strokeWidth),
                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
                style = dash
            )
        }
    }
}
