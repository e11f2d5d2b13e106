/*
 * An observer callback that writes one kind of model value into the introspect view: a background
 * image, the date text, the server text with the avatar, the step list, or a full-size image. Each
 * branch casts its input to the type its kind expects, so the kind must match the data it
 * observes. Every branch finds views through requireView, so it must run only while the view
 * exists, and it always returns Unit.
 */
package app.dashboard

import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.loadCenterCrop
import nian.so.helper.loadImage
import nian.so.view.component.PetPickerItem
import org.threeten.bp.LocalDate

class IntrospectUiUpdater(
    private val fragment: IntrospectFragment,
    private val kind: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // Kind 0 and the final branch take the same item type but load it into different
                // image views.
                p1 as PetPickerItem
                fragment.requireView().findViewById<ImageView>(R.id.idu_background).loadCenterCrop(p1.image)
            }
            1 -> {
                p1 as LocalDate
                fragment.requireView().findViewById<TextView>(R.id.idu_date_desc).text = p1.format(dfYYYY_MM_DD)
            }
            2 -> {
                p1 as String?
                fragment.requireView().findViewById<TextView>(R.id.jz_server).text = p1.toString()
                fragment.requireView().findViewById<ImageView>(R.id.idu_avatar).loadImage(fragment.viewModel.dream?.image)
            }
            3 -> {
                p1 as List<*>
                (fragment.recyclerView.adapter as IntrospectAdapter).run {
                    // The adapter's list is replaced in place, and the whole list is then redrawn.
                    items.clear()
                    @Suppress("UNCHECKED_CAST")
                    items.addAll(p1 as List<Nothing>)
                    notifyDataSetChanged()
                }

                // An empty list shows the empty-state message; any other list hides it.
                if (p1.isEmpty()) {
                    (fragment.requireView().findViewById<TextView>(R.id.idu_empty)).visibility = android.view.View.VISIBLE
                    fragment.requireView().findViewById<TextView>(R.id.idu_empty).text = "还没有发布过进展"
                } else {
                    (fragment.requireView().findViewById<TextView>(R.id.idu_empty)).visibility = android.view.View.GONE
                }
            }
            else -> {
                p1 as PetPickerItem
                fragment.requireView().findViewById<ImageView>(R.id.idu_full).loadCenterCrop(p1.image)
            }
        }
        return Unit
    }
}
