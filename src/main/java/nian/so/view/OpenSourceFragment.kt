/*
 * Shows a one-column list of open-source projects with their licenses, and opens a project's link
 * when its row is tapped. onViewCreated attaches the adapter first and then fills the fragment's
 * `data` list, which the inner adapter reads directly by index. A row tap goes through the
 * adapter's single click listener, which finds the row's position and passes the matching Project
 * to the callback given by the fragment. onResume refreshes every row from the same list.
 */
package nian.so.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nian.so.base.adapter.RecyclerViewAdapterUtils

import sa.nian.so.R

class OpenSourceFragment : BaseDefaultFragment() {
    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume reads it.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Shared with the inner adapter, which indexes it live rather than keeping a copy, so adapter
     * positions are indexes into this list.
     */
    val data = ArrayList<Project>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_open_source, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "开放源代码许可")

        recyclerView = view.findViewById(R.id.recyclerView)
        with(recyclerView) {
            // A span count of 1 gives a single column, so the grid behaves as a vertical list.
            layoutManager = GridLayoutManager(context, 1)
            // The callback parses the tapped Project's path as a URI and sends an ACTION_VIEW
            // intent, leaving the choice of app to the system.
            adapter = ProjectRecyclerViewAdapter { uhabit ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uhabit.path)
                startActivity(intent)
            }
        }

        // Rows are appended after the adapter is attached; because the adapter reads `data` live,
        // the layout pass that follows and onResume's notifyDataSetChanged both see all 28
        // entries.
        data.add(Project(1, "特别鸣谢 uhabits", "https://github.com/iSoron/uhabits", "GNU General Public License "))
        data.add(Project(2, "特别鸣谢 RetroMusicPlayer", "https://github.com/h4h13/RetroMusicPlayer", "GNU General Public License v3.0"))
        data.add(Project(3, "特别鸣谢 Android-FilePicker", "https://github.com/DroidNinja/Android-FilePicker", "Apache License, Version 2.0"))
        data.add(Project(4, "特别鸣谢 Matisse", "https://github.com/zhihu/Matisse", "Apache License, Version 2.0"))
        data.add(Project(4, "特别鸣谢 Markwon", "https://github.com/noties/Markwon", "Apache License, Version 2.0"))
        data.add(Project(31, "特别鸣谢 markor", "https://github.com/gsantner/markor", "Apache License, Version 2.0"))
        data.add(Project(5, "AndroidX & Google Material", "https://source.android.com", "Apache License, Version 2.0"))
        data.add(Project(6, "RxJava", "https://github.com/ReactiveX/RxJava", "Apache License, Version 2.0"))
        data.add(Project(7, "RxAndroid", "https://github.com/ReactiveX/RxAndroid", "Apache License, Version 2.0"))
        data.add(Project(8, "Kotlin", "https://github.com/JetBrains/kotlin", "Apache License, Version 2.0"))
        data.add(Project(9, "gson", "https://github.com/google/gson", "Apache License, Version 2.0"))
        data.add(Project(10, "glide", "https://github.com/bumptech/glide", "Apache License, Version 2.0"))
        data.add(Project(11, "glide-transformations", "https://github.com/wasabeef/glide-transformations", "Apache License, Version 2.0"))
        data.add(Project(12, "butterknife", "https://github.com/JakeWharton/butterknife", "Apache License, Version 2.0"))
        data.add(Project(13, "RxBinding", "https://github.com/JakeWharton/RxBinding", "Apache License, Version 2.0"))
        data.add(Project(14, "ThreeTenABP", "https://github.com/JakeWharton/ThreeTenABP", "Apache License, Version 2.0"))
        data.add(Project(15, "greendao", "https://github.com/greenrobot/greenDAO", "Apache License, Version 2.0"))
        data.add(Project(16, "EventBus", "https://github.com/greenrobot/EventBus", "Apache License, Version 2.0"))
        data.add(Project(17, "RxPermissions", "https://github.com/tbruyelle/RxPermissions", "Apache License, Version 2.0"))
        data.add(Project(18, "PageIndicatorView", "https://github.com/romandanylyk/PageIndicatorView", "Apache License, Version 2.0"))
        data.add(Project(19, "TapTargetView", "https://github.com/KeepSafe/TapTargetView", "Apache License, Version 2.0"))
        data.add(Project(20, "Pikolo", "https://github.com/Madrapps/Pikolo", "Apache License, Version 2.0"))
        data.add(Project(25, "BigImageViewer", "https://github.com/Piasy/BigImageViewer", "MIT License"))
        data.add(Project(26, "MaterialDateTimePicker", "https://github.com/wdullaer/MaterialDateTimePicker", "Apache License 2.0"))
        data.add(Project(27, "SuperBottomSheet", "https://github.com/andrefrsousa/SuperBottomSheet", "MIT License"))
        data.add(Project(29, "williamchart", "https://github.com/diogobernardino/williamchart", "Apache License, Version 2.0"))
        data.add(Project(30, "material-dialogs", "https://github.com/afollestad/material-dialogs", "Apache License, Version 2.0"))
        data.add(Project(31, "LinkPreview", "https://github.com/arhanashik/LinkPreview", "Apache License, Version 2.0"))

    }

    override fun onResume() {
        super.onResume()
        // Rebinds all rows from `data`; the safe call skips the refresh if no adapter is set.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Declared inner so it can read the fragment's `data`; it is also the click listener, so one
     * instance serves every row.
     */
    inner class ProjectRecyclerViewAdapter(private val itemClick: (Project) -> Unit) : RecyclerView.Adapter<ViewHolderProject>(), View.OnClickListener {
        init {
            // With stable ids, RecyclerView matches rows across notifyDataSetChanged by the value
            // getItemId returns, here Project.id.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): Project {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProject {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.open_source_list_item, parent, false)
            val viewHolder = ViewHolderProject(view)
            // The listener is set once when the holder is created, not on each bind; the row's
            // position is looked up at click time in onClick, so recycled holders still report the
            // right item.
            viewHolder.parentLayout.setOnClickListener(this)
            return viewHolder
        }

        override fun onBindViewHolder(holder: ViewHolderProject, position: Int) {
            val item = getValueAt(position)
            holder.apply {
                license.text = item.license
                title.text = item.name
                path.text = item.path
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onClick(v: View?) {
            // Walks from the clicked view to its RecyclerView and then to its holder, returning
            // early if any step yields null.
            val recyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
            v ?: return
            val viewHolder = recyclerView.findContainingViewHolder(v) ?: return
            val position = viewHolder.adapterPosition
            // adapterPosition is NO_POSITION while the holder is being removed or a data change
            // awaits layout; the range check also rejects stale indexes, e.g. with 28 entries only
            // 0..27 pass.
            if (position == RecyclerView.NO_POSITION) return
            if (position >= 0 && position < data.size) {
                val item = getValueAt(position)
                itemClick(item)
            }
        }
    }
}
