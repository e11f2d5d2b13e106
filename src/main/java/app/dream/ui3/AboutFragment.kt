/*
 * Shows a fixed list of open-source credits, each with its license name, in a one-column
 * RecyclerView. The view comes from a shared recycler layout. onViewCreated sets the toolbar
 * title, attaches a ProjectListAdapter built with this fragment and a FenronorUiCallback, then
 * fills the projects field with fifteen Project entries. onResume, which the lifecycle runs after
 * onViewCreated, asks the adapter to redraw so the filled list is shown.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fenronor.ui.FenronorUiCallback
import nian.so.view.Project

class AboutFragment : NoOpStepListener() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would give the view a parent first, and that later add
        // would fail.
        return inflater.inflate(R.layout.ly_recyclerview, container, false)
    }

    /**
     * Assigned in onViewCreated; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Credit entries in display order; each Project gets an id, a title, a project address and a
     * license name, and the ids run 0 to 14, matching each entry's index in this list.
     */
    val projects = ArrayList<Project>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "开放源代码许可")
        recyclerView = view.findViewById(R.id.recyclerView)

        // A span count of 1 makes the grid give each entry one full-width row, the same as a
        // vertical list.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        val callback = FenronorUiCallback(7, this)
        // The adapter receives this fragment rather than a copy of the list, and it is attached
        // before the entries below are added; those entries are all in place before onResume's
        // notifyDataSetChanged redraws it.
        recyclerView.adapter =
            ProjectListAdapter(
                this,
                callback
            )
        // The first three entries carry a special-thanks prefix in their titles; the rest use the
        // plain library name.
        projects.add(
            Project(
                0,
                "特别鸣谢 uhabits",
                "https://github.com/iSoron/uhabits",
                "GNU General Public License "
            )
        )
        projects.add(
            Project(
                1,
                "特别鸣谢 Matisse",
                "https://github.com/zhihu/Matisse",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                2,
                "特别鸣谢 Konfetti",
                "https://github.com/DanielMartinus/Konfetti",
                "ISC License"
            )
        )
        // This entry points at the platform's source site rather than a single repository, and it
        // covers two library families in one row.
        projects.add(
            Project(
                3,
                "AndroidX & Google Material",
                "https://source.android.com",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                4,
                "RxJava",
                "https://github.com/ReactiveX/RxJava",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                5,
                "RxAndroid",
                "https://github.com/ReactiveX/RxAndroid",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                6,
                "Kotlin",
                "https://github.com/JetBrains/kotlin",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                7,
                "gson",
                "https://github.com/google/gson",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                8,
                "glide",
                "https://github.com/bumptech/glide",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                9,
                "glide-transformations",
                "https://github.com/wasabeef/glide-transformations",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                10,
                "RxBinding",
                "https://github.com/JakeWharton/RxBinding",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                11,
                "ThreeTenABP",
                "https://github.com/JakeWharton/ThreeTenABP",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                12,
                "greendao",
                "https://github.com/greenrobot/greenDAO",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                13,
                "EventBus",
                "https://github.com/greenrobot/EventBus",
                "Apache License, Version 2.0"
            )
        )
        projects.add(
            Project(
                14,
                "RxPermissions",
                "https://github.com/tbruyelle/RxPermissions",
                "Apache License, Version 2.0"
            )
        )
    }

    /**
     * Redraws every time the fragment comes back to the foreground, so the credits show on first
     * display and again after returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
