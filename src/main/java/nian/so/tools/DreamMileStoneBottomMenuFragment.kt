/*
 * Bottom sheet that shows three milestone progress bars: entry count, text length and recorded
 * days. Each bar compares a current value with its total. newInstance copies six Long fields from
 * a DreamMileStone into the arguments. The argument getters read them back, and onViewCreated
 * computes a whole-number percentage for each pair. It fills in a title, a "current/total" label
 * and a MileStoneProgressBar with a pair of colours for each metric.
 */
package nian.so.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import nian.so.helper.DreamMileStone
import nian.so.view.component.BaseBottomDialog
import nian.so.view.component.MileStoneProgressBar
import sa.nian.so.R

class DreamMileStoneBottomMenuFragment : BaseBottomDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the base class's onCreateView is ignored, and this layout is inflated in
        // its place.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.bottom_menu_dream_mile_stone,
            container, false
        )
    }

    /**
     * Bundle.getLong returns 0 for a missing key. The ?: 0L covers only the case where the
     * arguments are null.
     */
    private val count
        get() = arguments?.getLong("count") ?: 0L

    private val length
        get() = arguments?.getLong("length") ?: 0L

    private val days
        get() = arguments?.getLong("days") ?: 0L

    private val totalCount
        get() = arguments?.getLong("totalCount") ?: 0L

    private val totalLength
        get() = arguments?.getLong("totalLength") ?: 0L

    private val totalDays
        get() = arguments?.getLong("totalDays") ?: 0L

    /**
     * These view getters call findViewById each time they are read, and requireView throws before
     * a view exists. They are read only inside onViewCreated.
     */
    private val countTitle
        get() = requireView().findViewById<TextView>(R.id.countTitle)

    private val countPercent
        get() = requireView().findViewById<TextView>(R.id.countPercent)

    private val lengthTitle
        get() = requireView().findViewById<TextView>(R.id.lengthTitle)

    private val lengthPercent
        get() = requireView().findViewById<TextView>(R.id.lengthPercent)

    private val daysTitle
        get() = requireView().findViewById<TextView>(R.id.daysTitle)

    private val daysPercent
        get() = requireView().findViewById<TextView>(R.id.daysPercent)

    private val mileStoneCount
        get() = requireView().findViewById<MileStoneProgressBar>(R.id.mileStoneCount)

    private val mileStoneLength
        get() = requireView().findViewById<MileStoneProgressBar>(R.id.mileStoneLength)

    private val mileStoneDays
        get() = requireView().findViewById<MileStoneProgressBar>(R.id.mileStoneDays)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.delete).setOnClickListener {
            dismiss()
        }

        // Each metric gets a light and a dark shade of one colour: red for count, blue for length,
        // orange for days.
        val p0 = ContextCompat.getColor(requireContext(), R.color.red_100)
        val p1 = ContextCompat.getColor(requireContext(), R.color.red_400)
        val p2 = ContextCompat.getColor(requireContext(), R.color.blue_100)
        val p3 = ContextCompat.getColor(requireContext(), R.color.blue_400)
        val p4 = ContextCompat.getColor(requireContext(), R.color.orange_100)
        val p5 = ContextCompat.getColor(requireContext(), R.color.orange_400)

        // The percentage is computed in Double and then truncated toward zero. For example, 3 of 8
        // gives 37.5, which becomes 37. If totalCount is 0, a count of 0 gives NaN, which becomes
        // 0, and a positive count gives Infinity, which becomes Int.MAX_VALUE.
        val countPercentCount = (count * 100.0 / totalCount).toInt()
        countTitle.text = "进展 (${countPercentCount}%)"
        countPercent.text = "$count/$totalCount"
        mileStoneCount.setProgress(countPercentCount, p0, p1, true)

        // Uses the same truncating computation as the count metric, with length over totalLength.
        val p = (length * 100.0 / totalLength).toInt()
        lengthTitle.text = "字数 (${p}%)"
        lengthPercent.text = "$length/$totalLength"
        mileStoneLength.setProgress(p, p2, p3, true)


        // Uses the same computation again, with days over totalDays.
        val p6 = (days * 100.0 / totalDays).toInt()
        daysTitle.text = "记录天数 (${p6}%)"
        daysPercent.text = "$days/$totalDays"
        mileStoneDays.setProgress(p6, p4, p5, true)
    }

    companion object {
        /**
         * The keys written here must match the keys read by the argument getters above, or the
         * missing values are read as 0.
         */
        fun newInstance(stone: DreamMileStone) : DreamMileStoneBottomMenuFragment {
            val fragment = DreamMileStoneBottomMenuFragment()
            fragment.arguments = bundleOf(
                "count" to stone.count,
                "length" to stone.length,
                "days" to stone.days,
                "totalCount" to stone.totalCount,
                "totalLength" to stone.totalLength,
                "totalDays" to stone.totalDays
            )
            return fragment
        }
    }
}
