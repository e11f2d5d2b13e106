/*
 * Browses one directory at a time, starting from external storage, with a horizontal breadcrumb
 * strip of the directories passed through to reach it. The shared `dirs` stack drives everything:
 * its last entry is the listed directory, initData reads that entry on the IO dispatcher and fills
 * `data` on the main thread, and both adapters read `data` and `dirs` directly. A tap on a file
 * row reaches preFileClick as a numeric action code, which opens, descends, asks to toggle a
 * favourite, or opens a document view. A breadcrumb tap trims the stack in preDirClick, canBack
 * pops one level, and a type 2 FileListAction rebuilds the stack from a path.
 */
package nian.so.md

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.adapter.RecyclerViewAdapterUtils
import nian.so.base.gone
import nian.so.base.invisible
import nian.so.base.visible
import nian.so.helper.colorButtons
import nian.so.view.BaseDefaultFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class FileListFragment : BaseDefaultFragment() {

    /**
     * Both lists are looked up lazily from the inflated view, so they must not be touched before
     * onViewCreated.
     */
    private val recyclerView: RecyclerView by lazy { this.requireView().findViewById(R.id.recyclerView) as RecyclerView }
    private val recyclerViewDir: RecyclerView by lazy { this.requireView().findViewById(R.id.recyclerViewDir) as RecyclerView }
    /**
     * Entries of the directory on top of dirs, already filtered and sorted; initData replaces them
     * only on the main thread, and FileRecyclerViewAdapter reads them by position.
     */
    val data: MutableList<File> = arrayListOf()
    /**
     * Navigation stack from the storage root down to the listed directory. preDirClick and canBack
     * never remove index 0, so the root stays at the bottom.
     */
    val dirs: MutableList<File> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the bus drops this fragment when it is
        // destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dir = getNotebookDirectoryAsStr()
        val f = File(dir)
        // Seeds the stack with the storage root before the first load.
        dirs.add(f)

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 1)
            // Each tap comes back as an action code plus the tapped File; preFileClick decides
            // what each code does.
            adapter = FileRecyclerViewAdapter {
                type, d ->
                preFileClick(type, d)
            }
        }

        recyclerViewDir.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = DirRecyclerViewAdapter {
                preDirClick(it)
            }
        }

        // Called after both adapters are set, so its notifications reach them.
        initData()
    }


    /**
     * Code 0 is a row tap, 1 the more button, 2 preview and 3 edit, as mapped in
     * FileRecyclerViewAdapter.onClick.
     */
    private fun preFileClick(type: Int, item: File) {
        if (type == 0) {
            if (item.isFile) {
                requireActivity().toSystemDocument(item)
            } else if (item.isDirectory) {
                // Pushing the directory makes it the listed one and adds it as a new breadcrumb.
                dirs.add(item)
                initData()
            }
        } else if (type == 1) {
            preFav(item)
        } else if (type == 2) {
            requireActivity().toDocument(item)
        } else if (type == 3) {
            requireActivity().toDocument(item, false)
        }
    }


    private fun preFav(item: File) {
        // The favourite state read here picks both the dialog text and which action the positive
        // button runs. It is read once, when the dialog is built.
        val has = FileFavStore.queryFav(item)
        val message = when (has) {
            true -> "从收藏中删除?"
            else -> "添加到收藏?"
        }
        val confirm = when (has) {
            true -> "删除"
            else -> "添加"
        }

        val build = AlertDialog.Builder(
            requireActivity(),
            R.style.NianDialogStyle
        ).apply {
            setCancelable(true)
                .setMessage(message)
                .setPositiveButton(confirm) { dialog, which ->
                    when (has) {
                        true -> removeItemInFav(item)
                        else -> addItemInFav(item)
                    }
                }.setNegativeButton(
                    "取消", null
                )
        }.create()

        build.colorButtons().show()
    }

    internal fun addItemInFav(item: File) {
        FileFavStore.addFav(item)
        App.toast("添加成功")
        recyclerView.adapter?.notifyDataSetChanged()
        // Posts action 1 at once and action 3 after 400 ms. onEvent here only reacts to type 2, so
        // both are for other subscribers.
        EventBus.getDefault().post(FileListAction(1))
        launch {
            delay(400)
            EventBus.getDefault().post(FileListAction(3))
        }
    }

    internal fun removeItemInFav(item: File) {
        // Only a successful removal refreshes the list and posts the event; a failed one changes
        // nothing.
        val success = FileFavStore.removeFav(item)
        if (success) {
            App.toast("删除成功")
            recyclerView.adapter?.notifyDataSetChanged()
            EventBus.getDefault().post(FileListAction(1))
        }
    }

    private fun preDirClick(item: File) {
        // Finds the last index whose File equals the tapped one (File equality compares paths), or
        // -1 if none matches.
        val pos = let {
            var p = -1
            dirs.forEachIndexed { index, file ->
                if (item == file) {
                    p = index
                }
            }
            p
        }


        // With dirs [A, B, C, D], tapping B gives pos 1, so [C, D] is removed, leaving [A, B].
        // Tapping the current directory D, or an unknown entry, does nothing.
        if (pos != dirs.lastIndex && pos != -1) {
            val l = dirs.subList(pos + 1, dirs.size)
            dirs.removeAll(l)
            initData()
        }
    }


    private fun initData() {
        launch {
            withContext(Dispatchers.IO) {
                //预加载Fav
                FileFavStore.setUp()

                val file = dirs.last()
                // If the top entry is not a directory or cannot be listed, data stays as it was,
                // but the adapters are still refreshed below.
                if (file.isDirectory && file.listFiles() != null) {
                    val l = file.listFiles().toList()
                        .sortedWith(compareBy({ if (it.isDirectory) 0 else 1 }, { it.name.lowercase() }))
                        .filter {
                            if (it.isDirectory) {
                                it.name != "0" && !it.name.startsWith(".")
                            } else {
                                it.name.let {
                                    it.endsWith(".md") || it.endsWith(".markdown") ||
                                            ( !it.startsWith(".") && it.contains(".") )
                                }
                            }
                        }
                    // The list is swapped on the main thread because the adapters read data there.
                    withContext(Dispatchers.Main) {
                        data.clear()
                        data.addAll(l)
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                }

            }
            // Runs after the IO block, so the breadcrumb strip is refreshed even when the listing
            // was skipped.
            recyclerView.adapter?.notifyDataSetChanged()
            recyclerViewDir.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Root of the browsable tree. onEvent strips this prefix from incoming paths.
     */
    fun getNotebookDirectoryAsStr(): String {
        val fc = File(Environment.getExternalStorageDirectory(), "")
        return fc.absolutePath
    }

    /**
     * Returns false when it handled back by popping the top directory and reloading. Returns true
     * only when the stack is at the root.
     */
    fun canBack(): Boolean {
        if (dirs.size > 1) {
            dirs.removeAll(dirs.subList(dirs.lastIndex, dirs.size))
            initData()
            return false
        } else {
            return true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FileListAction) {
        // Type 2 rebuilds the stack from root down to event.file after a 300 ms delay, then
        // reloads.
        if (event.type == 2) {
            launch {
                delay(300)
                withContext(Dispatchers.Main) {
                    var absolutePath = event.file?.absolutePath ?: ""
                    if (absolutePath.isNotBlank()) {
                        val notebookPath = getNotebookDirectoryAsStr()
                        // With root "/r" and file "/r/a/b", the list is ["a", "b"], so dirs
                        // becomes root, "/r//a" and "/r//a/b". java.io.File collapses the doubled
                        // separator.
                        val list = absolutePath.replace(notebookPath, "").split("/").filter { it.isNotBlank() }
                        var temp = ""
                        dirs.clear()
                        dirs.add(File(notebookPath))
                        list.forEach {
                            temp = "$temp/$it"
                            dirs.add(File(notebookPath + "/" + temp))
                        }
                    }
                }
                // initData runs even when the path is blank, reloading the current stack.
                initData()
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title) as TextView
        val parentLayout: View = view.findViewById(R.id.parentLayout)
        val icon: View = view.findViewById(R.id.icon)
        val more: View = view.findViewById(R.id.more)
        val fav: View = view.findViewById(R.id.fav)
        val preview: View = view.findViewById(R.id.preview)
        val edit: View = view.findViewById(R.id.edit)
    }

    inner class FileRecyclerViewAdapter(private val itemClick: (Int, File) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<VH>(), View.OnClickListener {
        init {
            // Stable ids let RecyclerView match rows across the notifyDataSetChanged calls made on
            // every reload.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): File {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            // The id comes from the absolute path's hash, so the same path gets the same id after
            // a reload.
            return getValueAt(position).absoluteFile.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_file_list, parent, false)
            val vh = VH(view)
            // One listener serves every clickable child, and onClick tells them apart by view id.
            vh.parentLayout.setOnClickListener(this)
            vh.more.setOnClickListener(this)
            vh.preview.setOnClickListener(this)
            vh.edit.setOnClickListener(this)
            return vh
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = getValueAt(position)
            val name = let {
                val name = item.name
                // A folder named "0", even with spaces around it, shows a fixed label instead of
                // its name.
                if (name.trim() == "0") "内部存储" else item.name
            }
            holder.title.text = name

            if (item.isFile) {
                // invisible rather than gone, so file rows keep the icon's space and titles stay
                // aligned with folder rows.
                holder.icon.invisible()
            } else {
                holder.icon.visible()
            }

            // Relies on FileFavStore having been set up in initData before the list is bound.
            if (FileFavStore.queryFav(item)) {
                holder.fav.visible()
            } else {
                holder.fav.gone()
            }

            // The preview and edit buttons appear only for entries that isMarkdown accepts.
            if(item.isMarkdown()){
                holder.preview.visible()
                holder.edit.visible()
            }else{
                holder.preview.gone()
                holder.edit.gone()
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * The tapped child view is mapped back to its row through its parent RecyclerView. Stale,
         * unbound or out-of-range positions are dropped, so a tap during a reload cannot index
         * past data.
         */
        override fun onClick(v: View?) {
            val recyclerView =
                RecyclerViewAdapterUtils.getParentRecyclerView(v)
                    ?: return
            if (v == null) return
            val holder = recyclerView.findContainingViewHolder(v) ?: return
            val itemPosition = holder.adapterPosition
            if (itemPosition == RecyclerView.NO_POSITION) return

            if (itemPosition < 0 || itemPosition >= data.size) return
            val item = getValueAt(itemPosition)

            if (v.id == R.id.more) {
                itemClick(1, item)
            } else if (v.id == R.id.preview) {
                itemClick(2, item)
            } else if (v.id == R.id.edit) {
                itemClick(3, item)
            } else {
                // Any other view, which here is parentLayout, counts as a row tap.
                itemClick(0, item)
            }
        }

    }

    class VHDir(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title) as TextView
        val parentLayout: View = view.findViewById(R.id.parentLayout)
    }

    /**
     * Renders dirs left to right as breadcrumbs and reports the tapped entry to preDirClick.
     */
    inner class DirRecyclerViewAdapter(private val itemClick: (File) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<VHDir>(), View.OnClickListener {
        init {
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): File {
            return dirs[position]
        }

        override fun getItemId(position: Int): Long {
            // Uses the same path-hash id scheme as the file list.
            return getValueAt(position).absoluteFile.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHDir {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_file_list_dir,
                    parent,
                    false
                )
            val vh = VHDir(view)
            vh.parentLayout.setOnClickListener(this)
            return vh
        }

        override fun onBindViewHolder(holder: VHDir, position: Int) {
            val item = getValueAt(position)
            val name = let {
                val name = item.name
                // Shows the same fixed label as the file list for a folder named "0".
                if (name.trim() == "0") "内部存储" else item.name
            }
            holder.title.text = name
        }

        override fun getItemCount(): Int {
            return dirs.size
        }

        override fun onClick(v: View?) {
            val recyclerView =
                RecyclerViewAdapterUtils.getParentRecyclerView(v)
                    ?: return
            if (v == null) return
            val holder = recyclerView.findContainingViewHolder(v) ?: return
            val itemPosition = holder.adapterPosition
            if (itemPosition == RecyclerView.NO_POSITION) return

            // Same guards as the file adapter, checked against the size of dirs.
            if (itemPosition < 0 || itemPosition >= dirs.size) return
            val item = getValueAt(itemPosition)
            itemClick(item)
        }

    }


}
