/*
 * Reloads the type-893 steps into fragment.templates. On the IO dispatcher the steps are sorted
 * with StepComparator(3) and their content is parsed, and steps that parse to null are dropped.
 * Back on the caller's context the shared list is replaced, the empty view is toggled and the
 * RecyclerView adapter is told to redraw.
 */
package app.template

import nian.so.base.gone
import nian.so.base.visible
import kotlinx.coroutines.Dispatchers
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.compare.StepComparator
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryStepByType

suspend fun refreshList(fragment: TemplateListFragment2) {
    val loaded = withContext(Dispatchers.IO) {
        val list = NianStore.getInstance().queryStepByType(893)
        val templates = ArrayList<TemplateShow>()

        if (!list.isEmpty()) {
            list.sortedWith(StepComparator(3)).forEach { step ->
                val item = with(nian.so.helper.AppHelpers) { step.content.parseTemplateItem() }
                item?.let {
                    // A failure while building one TemplateShow is printed and only that step is
                    // skipped, so the rest still load.
                    try {
                        templates.add(TemplateShow(step.id.toLong(), it.a, it.b))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        templates
    }

    fragment.templates.clear()
    fragment.templates.addAll(loaded)

    if (fragment.templates.isEmpty()) {
        fragment.requireView().findViewById<View>(R.id.empty_view).visible()
    } else {
        fragment.requireView().findViewById<View>(R.id.empty_view).gone()
    }

    fragment.requireView().findViewById<RecyclerView>(R.id.rv_dream_list).adapter?.notifyDataSetChanged()
}
