package app.carton.ui

import android.view.View

/**
 * The row click of a carton item list: ViewClickHandler with the holder and the item in the order
 * app.adapter.MultiTypeAdapter hands them.
 */
class AdapterClickListener(owner: Any?, holder: Any?, item: Any?, kind: Int) :
    // The tag colour rows (kind 2) hand the item before the holder.
    View.OnClickListener by (if (kind == 2) ViewClickHandler(owner, holder, item, kind) else ViewClickHandler(owner, item, holder, kind))
