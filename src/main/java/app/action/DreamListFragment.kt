/*
 * Shows, in a three-column grid dialog, the dreams whose ids come in the arguments, under a title
 * taken from the "tag" argument. onViewCreated clears dreamMenus, sets up the list and starts
 * DreamListRefresher. The refresher fills dreamMenus off the main thread and then redraws the
 * adapter. The lazy recyclerView reads rootView, so it can only be used after onViewCreated has
 * run.
 */
package app.action

import nian.so.helper.gone
import nian.so.helper.visible
import app.carton.ui.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.ScreenHelper
import nian.so.helper.toPixel
import nian.so.helper.useAccentText
import nian.so.recent.DreamWithMenu
import nian.so.view.component.ScopedDialogFragment

class DreamListFragment: ScopedDialogFragment() {
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_dream_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        val tag = arguments?.getString("tag")?:""
        // Without an "ids" array, the method returns before setting the title, the adapter or the
        // confirm listener.
        val ids = arguments?.getLongArray("ids") ?: return
        val idList = ids.map {
            it
        }

        rootView.findViewById<TextView>(R.id.tag).text = tag
        val emptyPlan = rootView.findViewById<View>(R.id.tv_empty)
        if (idList.isEmpty()) {
            emptyPlan.visible()
        } else {
            emptyPlan.gone()
        }

        // Clearing first keeps a recreated view from appending duplicates to the list held on this
        // instance.
        dreamMenus.clear()
        // The horizontal padding comes from spanCount and the same column count of 3 that the
        // layout manager uses.
        val padding = ScreenHelper.getPadding(spanCount, 3, toPixel(R.dimen.dp2))
        recyclerView.apply {
            setPadding(padding, toPixel(R.dimen.dp8), padding, padding)
            layoutManager = GridLayoutManager(activity, 3)
            adapter = MultiTypeAdapter(12, this@DreamListFragment)
        }

        val confirm = rootView.findViewById<MaterialButton>(R.id.confirm)
        confirm.useAccentText()
        confirm.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // No load starts for an empty list, so the empty hint is the only content.
        if (idList.isNotEmpty()) {
            launch {
                DreamListRefresher(this@DreamListFragment, ArrayList<Long>(ids.size).apply { addAll(idList) }).refresh()
            }
        }
    }

    val spanCount by lazy { 3 }

    /**
     * The first access must come after rootView is set. Later accesses reuse the view found the
     * first time.
     */
    val recyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.recyclerView) }

    val dreamMenus = ArrayList<DreamWithMenu>()

}
