package app.template

import android.view.View
import app.adapter.MultiTypeAdapter2

/**
 * owner.listener must be a (TemplateShow, Int) -> Unit or each click throws ClassCastException.
 */
class TypeClickListener(val owner: MultiTypeAdapter2, val item: TemplateShow, val index: Int): View.OnClickListener {
    
    override fun onClick(v: View?) {
        when(index) {
            0 -> {
                (owner.listener as (TemplateShow, Int) -> Unit).invoke(item, 0)
            }
            1 -> {
                (owner.listener as (TemplateShow, Int) -> Unit).invoke(item, 1)
            }
            else -> {
                (owner.listener as (TemplateShow, Int) -> Unit).invoke(item, 2)
            }
        }
    }
}
