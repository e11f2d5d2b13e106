/*
 * Draws the income and spending line charts from ChartDataStore with a 680 ms animation.
 * ChartDataStore.chartType chooses which chart is made visible: 0 shows the spending chart and 1
 * shows the income chart. Any other value makes neither visible here. Both charts still receive
 * their data whenever their maps are non-empty. The store must be filled before onViewCreated
 * runs.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import nian.so.base.visible
import nian.so.view.BaseDefaultFragment
import com.db.williamchart.view.LineChartView
import sa.nian.so.R

class DreamMoneyTopChartFragment : BaseDefaultFragment(){
    private lateinit var numberInChart: LineChartView
    private lateinit var numberOutChart: LineChartView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_money_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        numberInChart = view.findViewById(R.id.numberInChart)
        numberOutChart = view.findViewById(R.id.numberOutChart)

        // 0: 支出, 1: 收入
        when (ChartDataStore.chartType) {
            0 -> {
                numberOutChart.visible()
            }
            1 -> {
                numberInChart.visible()
            }
        }

        val color1 = ContextCompat.getColor(view.context, R.color.white_or_black60)
        val color2 = ContextCompat.getColor(view.context, R.color.transparent)
        numberInChart.gradientFillColors = intArrayOf(color1, color2) //设置渐变填充
        numberOutChart.gradientFillColors = intArrayOf(color1, color2) //设置渐变填充
        numberInChart.animation.duration = 680 //动画时长
        numberOutChart.animation.duration = 680 //动画时长
        // Each chart is animated only when its own map holds points, so an empty series leaves
        // that chart blank.
        if (ChartDataStore.numberInSet.isNotEmpty()) {
            numberInChart.animate(ChartDataStore.numberInSet)
        }
        if (ChartDataStore.numberOutSet.isNotEmpty()) {
            numberOutChart.animate(ChartDataStore.numberOutSet)
        }
    }
}
