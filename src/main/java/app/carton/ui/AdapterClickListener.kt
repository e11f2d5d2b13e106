package app.carton.ui

import android.view.View

/**
 * The row click of a carton item list: ViewClickHandler with the holder and the item in the order
 * app.adapter.MultiTypeAdapter hands them.
 */
class AdapterClickListener(owner: Any?, holder: Any?, item: Any?, kind: Int) :
    View.OnClickListener by ViewClickHandler(owner, item, holder, kind)
