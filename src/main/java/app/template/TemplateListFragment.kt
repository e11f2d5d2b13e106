package app.template

import nian.so.base.gone
import nian.so.base.visible
import kotlinx.coroutines.Dispatchers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher
import app.adapter.MultiTypeAdapter2
import app.compare.StepComparator
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.queryStepByType
import nian.so.view.component.ScopedDialogFragment

/**
 * Dialog that lists saved templates so that one can be picked. The RecyclerView adapter is bound
 * to the templates field, which the launched coroutine fills afterwards. On the IO dispatcher the
 * type-893 steps are sorted with StepComparator(2) and parsed. Back on the caller's context the
 * field is refilled in place, the note text is chosen and the adapter is notified. The close
 * button goes to ClickDispatcher 19.
 */
class TemplateListFragment : ScopedDialogFragment() {

    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced; a new list
     * would leave the adapter showing the old one.
     */
    val templates = ArrayList<TemplateShow>()

    companion object {
        // Looks the view up on each access, so it needs the fragment's view to exist; requireView
        // throws otherwise.
        val TemplateListFragment.emptyText: TextView
            get() = requireView().findViewById(R.id.empty_text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dg__template_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).let {
            it.layoutManager = LinearLayoutManager(activity)
            // a tapped template is handed to ItemActionHandler 12 (post it, then dismiss)
            it.adapter = MultiTypeAdapter2(1, templates, callbacks.TwoArgFunction { item, action -> app.carton.ui.ItemActionHandler(this, 12).invoke(item, action) })
        }

        view.findViewById<View>(R.id.btn_close).setOnClickListener(ClickDispatcher(19, this))

        launch {
            val loaded = withContext(Dispatchers.IO) {
                val list = NianStore.getInstance().queryStepByType(893)
                val templates = ArrayList<TemplateShow>()

                // Steps whose content parseTemplateItem cannot turn into an item are skipped.
                if (!list.isEmpty()) {
                    list.sortedWith(StepComparator(2)).forEach { step ->
                        val item = with(nian.so.helper.AppHelpers) { step.content.parseTemplateItem() }
                        item?.let {
                            templates.add(TemplateShow(step.id.toLong(), it.a, it.b))
                        }
                    }
                }

                templates
            }

            // Clearing before addAll keeps the list from holding an earlier load twice.
            this@TemplateListFragment.templates.clear()
            this@TemplateListFragment.templates.addAll(loaded)

            // The note has three states: with no templates it shows the add hint; with templates
            // and hasContent true it warns that picking one clears the existing text; otherwise it
            // is hidden.
            if (this@TemplateListFragment.templates.isEmpty()) {
                emptyText.visible()
                emptyText.text = "暂无模板，可在「模板管理」中添加"
            } else {
                val hasContent = arguments?.getBoolean("hasContent") ?: false
                if (hasContent) {
                    emptyText.visible()
                    emptyText.text = "进展已有内容，点击模板会清空原内容"
                } else {
                    emptyText.gone()
                }
            }

            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }
    }
}
