/*
 * Shows a fixed, scrollable list of third-party projects, each with its name, web address and
 * license text, and opens the address in a browser when a row is tapped. onCreate inflates the
 * layout, sets up the app bar, attaches an inner adapter to the RecyclerView and then fills the
 * activity's data list. The adapter reads that shared list directly by position, so the list and
 * the rows stay in step without copying. Other screens start it through newIntent, and the home
 * button closes it.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import sa.nian.so.R

class OpenSourceA : BaseDefaultActivity() {


    /**
     * Assigned in onCreate; because the property is lateinit, reading it before then throws
     * instead of yielding null.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Backing list for the adapter; it is only appended to in onCreate, and its insertion order is
     * the display order.
     */
    val data = ArrayList<Project>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("开放源代码许可")

        recyclerView = findViewById(R.id.recyclerView)
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        recyclerView.adapter = ProjectRecyclerViewAdapter()

        // The list is filled after the adapter is attached but still inside onCreate, before the
        // first layout pass, so the first rendering already counts every entry without a notify
        // call.
        data.add(Project("AndroidX & Google Material", "https://source.android.com", "Apache License, Version 2.0"))
        data.add(Project("RxJava", "https://github.com/ReactiveX/RxJava", "Apache License, Version 2.0"))
        data.add(Project("RxAndroid", "https://github.com/ReactiveX/RxAndroid", "Apache License, Version 2.0"))
        data.add(Project("Kotlin", "https://github.com/JetBrains/kotlin", "Apache License, Version 2.0"))
        data.add(Project("gson", "https://github.com/google/gson", "Apache License, Version 2.0"))
        data.add(Project("glide", "https://github.com/bumptech/glide", "Apache License, Version 2.0"))
        data.add(Project("glide-transformations", "https://github.com/wasabeef/glide-transformations", "Apache License, Version 2.0"))
        data.add(Project("butterknife", "https://github.com/JakeWharton/butterknife", "Apache License, Version 2.0"))
        data.add(Project("RxBinding", "https://github.com/JakeWharton/RxBinding", "Apache License, Version 2.0"))
        data.add(Project("ThreeTenABP", "https://github.com/JakeWharton/ThreeTenABP", "Apache License, Version 2.0"))
        data.add(Project("greendao", "https://github.com/greenrobot/greenDAO", "Apache License, Version 2.0"))
        data.add(Project("EventBus", "https://github.com/greenrobot/EventBus", "Apache License, Version 2.0"))
        data.add(Project("RxPermissions", "https://github.com/tbruyelle/RxPermissions", "Apache License, Version 2.0"))
        data.add(Project("PageIndicatorView", "https://github.com/romandanylyk/PageIndicatorView", "Apache License, Version 2.0"))
        data.add(Project("TapTargetView", "https://github.com/KeepSafe/TapTargetView", "Apache License, Version 2.0"))
        data.add(Project("Pikolo", "https://github.com/Madrapps/Pikolo", "Apache License, Version 2.0"))
        data.add(Project("Matisse", "https://github.com/zhihu/Matisse", "Apache License, Version 2.0"))
        data.add(Project("ticker", "https://github.com/robinhood/ticker", "Apache License, Version 2.0"))
        data.add(Project("Android-FilePicker", "https://github.com/DroidNinja/Android-FilePicker", "Apache License, Version 2.0"))
        data.add(Project("ExoPlayer", "https://github.com/google/ExoPlayer", "Apache License, Version 2.0"))
        data.add(Project("MaterialPlayPauseDrawable", "https://github.com/zhanghai/MaterialPlayPauseDrawable", "Apache License, Version 2.0"))
        data.add(Project("uamp", "https://github.com/android/uamp", "Apache License, Version 2.0"))
        data.add(Project("AudioCapturePlay", "https://github.com/MannaYang/AudioCapturePlay", "-"))
        data.add(Project("BigImageViewer", "https://github.com/Piasy/BigImageViewer", "MIT License"))
        data.add(Project("MaterialDateTimePicker", "https://github.com/wdullaer/MaterialDateTimePicker", "Apache License 2.0"))
        data.add(Project("SuperBottomSheet", "https://github.com/andrefrsousa/SuperBottomSheet", "MIT License"))
        data.add(Project("uhabits", "https://github.com/iSoron/uhabits", "GNU General Public License "))
        data.add(Project("donut", "https://github.com/futuredapp/donut", "MIT License"))
        data.add(Project("BubbleSeekBar", "https://github.com/woxingxiao/BubbleSeekBar", "Apache License, Version 2.0"))
        data.add(Project("williamchart", "https://github.com/diogobernardino/williamchart", "Apache License, Version 2.0"))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every visible row each time the screen returns to the foreground; since data is
        // not changed after onCreate, the rows show the same content again.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Declared inner so it can read the activity's data list and call startActivity without being
     * handed extra references.
     */
    inner class ProjectRecyclerViewAdapter : RecyclerView.Adapter<ViewHolderProject>() {
        init {
            // With stable ids, RecyclerView matches rows across data-set changes by getItemId
            // instead of by position alone.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): Project {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            // The id is the address string's hash widened to Long, so it stays the same for a
            // given entry across binds; two addresses whose hashes collide would share one id.
            return getValueAt(position).path.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProject {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.open_source_list_item, parent, false)
            return ViewHolderProject(view)
        }

        override fun onBindViewHolder(holder: ViewHolderProject, position: Int) {
            val item = getValueAt(position)
            holder.license.text = item.license
            holder.title.text = item.name
            holder.path.text = item.path
            // Open the project's page in a browser
            holder.parentLayout.setOnClickListener(View.OnClickListener { v ->
                val uri = Uri.parse(item.path)
                // ACTION_VIEW with a web URI lets the system choose an installed app that can
                // display the page.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            })
        }

        override fun getItemCount(): Int {
            // The row count follows the shared list, so only entries added to data produce rows.
            return data.size
        }
    }

    /**
     * Immutable row model; path serves both as the link target and as the source of the stable id.
     */
    data class Project(val name: String, val path: String, val license: String)


    companion object {

        /**
         * Builds an explicit intent for this screen; the caller decides when to start it.
         */
        fun newIntent(activity: Activity): Intent {
            return Intent(activity, OpenSourceA::class.java)
        }
    }
}
