/*
 * Caches the solar-terms custom view and the action view from the row layout once, so binding
 * reuses them instead of searching again.
 */
package app.dream.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomSolarTermsView

class SolarTermViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val solarTermsView: CustomSolarTermsView = itemView.findViewById(R.id.solarTermsView)
    val actionView: View = itemView.findViewById(R.id.actionView)
}
