/*
 * Shows one year. It reads the year from the "year" argument, or uses the current year, and
 * displays it in a font loaded from assets. It wires the back and forward buttons to
 * StepClickListener with indexes 0 and 1. It lays out a 12-column grid with a MultiTypeAdapter and
 * starts refreshDream unless loading is already set.
 */
package app.dream.ui2

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import org.threeten.bp.LocalDate
import org.threeten.bp.Year

class YearFragment : NoOpStepListener() {
    val months: List<Int> = (1..12).toList()
    val cache = HashMap<Long, List<Int>>()
    var loading = false
    var year: Long = 0
    val firstDay: LocalDate

    init {
        // This runs at construction, while year is still 0, so firstDay is January 1 of year 0;
        // setting year later does not change it.
        this.firstDay = LocalDate.of(this.year.toInt(), 1, 1)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_year, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Bundle.getLong returns 0 for a missing key, so the current year is used only when there
        // are no arguments at all.
        this.year = this.arguments?.getLong("year")
            ?: Year.now().getValue().toLong()
        val createFromAsset = Typeface.createFromAsset(this.requireContext().getAssets(), "fonts/splatfont2.ttf")
        this.requireView().findViewById<TextView>(R.id.year_text_view)
            .setTypeface(createFromAsset)
        this.requireView().findViewById<TextView>(R.id.year_text_view).text = this.year.toString()
        view.findViewById<View>(R.id.back_view).setOnClickListener(StepClickListener(this, 0))
        view.findViewById<View>(R.id.forward_view).setOnClickListener(StepClickListener(this, 1))
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.setLayoutManager(GridLayoutManager(recyclerView.getContext(), 12))
        recyclerView.setAdapter(MultiTypeAdapter(this))
        // While loading is set, recreating the view does not start a second refreshDream.
        if (!this.loading) {
            launch { refreshDream(true) }
        }
    }
}
