/*
 * Draws a single line chart from ChartDataStore.numberSet with no animation. The chart fades from
 * a color passed in the arguments down to the background color. Data must be in the store before
 * the view is created, because it is read only once, in onViewCreated.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import nian.so.view.BaseDefaultFragment
import com.db.williamchart.view.LineChartView
import sa.nian.so.R

class DreamHabitTopChartFragment : BaseDefaultFragment(){
    private lateinit var numberChart: LineChartView

    private val color by lazy {
        // The fallback is used only when there are no arguments. A Bundle that lacks "color"
        // returns 0 from getInt.
        arguments?.getInt("color") ?: ContextCompat.getColor(requireContext(), R.color.background)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_habit_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        numberChart = view.findViewById(R.id.numberChart)
        numberChart.gradientFillColors = intArrayOf(color, ContextCompat.getColor(view.context, R.color.background)) //设置渐变填充
        numberChart.animation.duration = 0 //动画时长
        // Leaves the chart empty when the store has no points.
        if (ChartDataStore.numberSet.isNotEmpty()) {
            numberChart.animate(ChartDataStore.numberSet)
        }
    }
}
