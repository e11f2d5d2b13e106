/*
 * Dialog showing tags in a two-column grid from SearchHelper.tags. Tapping a tag hands its index
 * in that list to ActionHandler with mode 5, and the save button goes to ClickDispatcher with mode
 * 9. The grid is shown at once, and RefreshAdapterTask reloads the tags afterwards.
 */
package app.clock.edit

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.ClickDispatcher
import app.tag.SearchHelper
import app.tag.TagListAdapter
import nian.so.money.TagShow
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.helper.useAccentText
import nian.so.view.component.ScopedDialogFragment

class TagSelectFragment : ScopedDialogFragment() {
    val tags = arrayListOf<TagShow>()

    /**
     * Set in onViewCreated, before RefreshAdapterTask reads it; reading it earlier throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_tag_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.tv_title)
        title.text = "标签"

        // Emptied each time the view is created.
        tags.clear()

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = GridLayoutManager(activity, 2)
            // The adapter starts from SearchHelper.tags and is notified again by
            // RefreshAdapterTask after its IO work.
            adapter = TagListAdapter(SearchHelper.tags, context, null) { ActionHandler(5, this@TagSelectFragment).invoke(SearchHelper.tags.indexOf(it)) }
        }

        val saveButton = view.findViewById<MaterialButton>(R.id.btn_save)
        saveButton.useAccentText()
        saveButton.setOnClickListener(ClickDispatcher(9, this))

        // Launched last, after recyclerView is assigned, because the task reads it once its IO
        // work ends.
        launch { RefreshAdapterTask(this@TagSelectFragment).run() }
    }
}
