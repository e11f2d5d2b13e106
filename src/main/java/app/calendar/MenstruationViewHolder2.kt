/*
 * Holds the views of one list row, found once when the holder is built so that binding does no
 * lookups.
 */
package app.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.menstruation.CustomMenstruationUnitView

/**
 * Uses the same view ids as MenstruationEditFragment for the title, the note and the six units.
 */
class MenstruationViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.time)
    val noteView: TextView = view.findViewById(R.id.content)
    val clickArea: View = view.findViewById(R.id.click_area)
    /**
     * The adapter shows this when either level is above zero.
     */
    val periodMark: View = view.findViewById(R.id.menstruationMark)

    val cycle1Unit1: CustomMenstruationUnitView = view.findViewById(R.id.cycle1_unit1)
    val cycle1Unit2: CustomMenstruationUnitView = view.findViewById(R.id.cycle1_unit2)
    val cycle1Unit3: CustomMenstruationUnitView = view.findViewById(R.id.cycle1_unit3)
    val cycle2Unit1: CustomMenstruationUnitView = view.findViewById(R.id.cycle2_unit1)
    val cycle2Unit2: CustomMenstruationUnitView = view.findViewById(R.id.cycle2_unit2)
    val cycle2Unit3: CustomMenstruationUnitView = view.findViewById(R.id.cycle2_unit3)
}
