package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A row of the price list: name, price, and the check mark that marks it counted. */
class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.price_name)
    val price: TextView = view.findViewById(R.id.price_price)
    val checkView: View = view.findViewById(R.id.price_checkView)
    val clickView: View = view.findViewById(R.id.price_clickView)
}
