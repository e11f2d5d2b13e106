/*
 * Looks up every view of one carton item row once, when the holder is created, so the adapter can
 * fill them on each bind without searching the layout again. The ten tag views come as a list in
 * tag order.
 */
package app.carton.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * One carton item in the item list (app.adapter.MultiTypeAdapter type 1): name, price, up to ten
 * tags, the purchase dates (made, expiry, expired), the usage dates, three links and the note.
 */
class CartonHolder(view: View) : RecyclerView.ViewHolder(view) {
    val click: View = view.findViewById(R.id.carton_click)
    val titleText: TextView = view.findViewById(R.id.carton_title)
    val coverText: View = view.findViewById(R.id.carton_cover)
    /**
     * Go by the id here: this field holds the carton_price view.
     */
    val dateText: TextView = view.findViewById(R.id.carton_price)
    /**
     * Index n holds the view carton_tag(n+1), so the adapter can walk an item's tags by index. The
     * list always has ten entries.
     */
    val textList: List<TextView> = listOf(
        R.id.carton_tag1, R.id.carton_tag2, R.id.carton_tag3, R.id.carton_tag4, R.id.carton_tag5,
        R.id.carton_tag6, R.id.carton_tag7, R.id.carton_tag8, R.id.carton_tag9, R.id.carton_tag10
    ).map { view.findViewById(it) }
    val expiryDateInfoText: View = view.findViewById(R.id.carton_purchase)
    /**
     * The next three fields hold the made, expiry and expired lines under carton_purchase,
     * whatever their field names say.
     */
    val countdownText: TextView = view.findViewById(R.id.carton_made)
    val temperatureText: TextView = view.findViewById(R.id.carton_expiry)
    val ratingText: TextView = view.findViewById(R.id.carton_expired)
    val usageGroup: View = view.findViewById(R.id.carton_usage)
    val usageStartText: TextView = view.findViewById(R.id.carton_use_start)
    val usageEndText: TextView = view.findViewById(R.id.carton_use_end)
    val usageDaysText: TextView = view.findViewById(R.id.carton_use_days)
    val linkGroup: View = view.findViewById(R.id.carton_links)
    val link1Text: TextView = view.findViewById(R.id.carton_link1)
    val link2Text: TextView = view.findViewById(R.id.carton_link2)
    val link3Text: TextView = view.findViewById(R.id.carton_link3)
    val contentText: TextView = view.findViewById(R.id.carton_note)
    val actionButton: View = view.findViewById(R.id.carton_more)
}
