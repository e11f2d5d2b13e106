/*
 * A dialog that lists a page's tags in a three-column grid. Each tag is marked selected when it
 * appears in the "selectTags" argument. The "pageTags" argument sets the tags and their order, and
 * a missing list gives an empty grid. selectedItems is rebuilt before the adapter, which receives
 * the fragment, is attached. The cancel button passes the fragment to a click dispatcher.
 */
package app.reviews.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ClickDispatcher
import app.carton.ui.MultiTypeAdapter
import nian.so.reviews.SelectedItem
import nian.so.view.component.ScopedDialogFragment

class TagPickerFragment : ScopedDialogFragment() {

    val selectedItems = arrayListOf<SelectedItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tag_picker_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.title_view).text = "标签"
        // Cleared so a recreated view does not add the same items twice.
        selectedItems.clear()
        val pageTags = arguments?.getStringArrayList("pageTags") ?: arrayListOf()
        pageTags.forEach {
            // Each id is the tag's hashCode, so equal tag strings get equal ids. The "selectTags"
            // list is read once per tag.
            selectedItems.add(SelectedItem(it.hashCode().toLong(), it, arguments?.getStringArrayList("selectTags")?.contains(it) ?: false))
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = MultiTypeAdapter(this)
        recyclerView.adapter?.notifyDataSetChanged()
        view.findViewById<View>(R.id.cancel_view).setOnClickListener(ClickDispatcher(13, this))
    }

}
