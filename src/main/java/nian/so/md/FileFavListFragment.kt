/*
 * Shows the favourite files as a one-column list and lets the user open, preview, edit or
 * unfavourite each entry. Loading runs on the IO dispatcher through FileFavStore, which is rebuilt
 * from storage before each query. The result is copied into the shared data list that the inner
 * adapter reads by position. Row taps funnel through one click listener into preFileClick with a
 * case code, and favourite changes go through a confirmation dialog. After each change a type 1
 * FileListAction is posted on EventBus, which this fragment also receives, so the list reloads
 * itself.
 */
package nian.so.md

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.adapter.RecyclerViewAdapterUtils
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.colorButtons
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class FileFavListFragment : BaseDefaultFragment() {

    /**
     * Assigned in onViewCreated, so initData and the add and remove paths must only run after the
     * view exists.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Backing list for the adapter; only initData replaces its contents, so the adapter shows the
     * last loaded snapshot.
     */
    private val data = mutableListOf<File>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_fav_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, so events arrive across view recreations; the
        // unregister in onDestroy keeps the pair balanced.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        with(recyclerView) {
            layoutManager = GridLayoutManager(context, 1)
            // The lambda receives the case code chosen in the adapter's onClick: 0 for the row, 1
            // for more, 2 for preview and 3 for edit.
            adapter = FileRecyclerViewAdapter { itemCase, item ->
                preFileClick(itemCase, item)
            }
        }

        initData()
    }

    private fun initData() {
        // Waits 800 ms, then runs setUp and queryFavFiles off the main thread, so the store is
        // refreshed from storage before it is read.
        launch {
            delay(800)
            val files = withContext(Dispatchers.IO) {
                FileFavStore.apply { setUp() }.queryFavFiles()
            }

            // The list is cleared and refilled back on the main thread after the IO call, so the
            // adapter never reads a half-filled list.
            data.clear()
            data.addAll(files)

            recyclerView.adapter?.notifyDataSetChanged()

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: FileListAction) {
        // Only type 1 triggers a reload; other types, such as the 2 posted by preFileClick, are
        // ignored here.
        when (e.type) {
            1 -> {
                initData()
            }
        }
    }

    private fun preFileClick(itemCase: Int, item: File) {
        when (itemCase) {
            0 -> {
                // A plain file opens through toSystemDocument; anything else, such as a directory,
                // is posted as a type 2 FileListAction carrying it.
                when {
                    item.isFile -> requireActivity().toSystemDocument(item)
                    else -> {
                        EventBus.getDefault().post(FileListAction(type = 2, item))
                    }
                }
            }
            1 -> preFav(item)
            2 -> requireActivity().toDocument(item)
            3 -> requireActivity().toDocument(item, false)
        }
    }

    private fun preFav(item: File) {
        // Both the message and the button label follow this lookup, so the same positive button
        // either adds or removes.
        val isLoved = FileFavStore.queryFav(item)
        val msg = if (isLoved) "从收藏中删除?" else "添加到收藏?"

        val buttonStr = if (isLoved) "删除" else "添加"
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle).apply {
            setCancelable(true)
                .setMessage(msg)
                .setPositiveButton(buttonStr) { _, _ ->
                    if (isLoved) {
                        removeItemInFav(item)
                    } else {
                        addItemInFav(item)
                    }
                }
                .setNegativeButton("取消", null)
            create()
                .colorButtons()
                .show()
        }
    }

    private fun addItemInFav(item: File) {
        FileFavStore.addFav(item)
        App.toast("添加成功")
        // This refresh alone adds no row because data is unchanged; the type 1 event posted next
        // makes onEvent call initData, which reloads the list.
        recyclerView.adapter?.notifyDataSetChanged()
        EventBus.getDefault().post(FileListAction(1))
    }

    private fun removeItemInFav(item: File) {
        val success = FileFavStore.removeFav(item)
        // When no stored entry was deleted, no toast is shown and no reload is posted.
        if (success) {
            App.toast("删除成功")
            recyclerView.adapter?.notifyDataSetChanged()

            EventBus.getDefault().post(FileListAction(1))
        }
    }

    inner class FileRecyclerViewAdapter(private val itemClick: (itemCase: Int, item: File) -> Unit) :
        RecyclerView.Adapter<VH>(),
        View.OnClickListener {

        init {
            // Stable ids let RecyclerView keep row views across notifyDataSetChanged; getItemId
            // derives them from the hash of the absolute path.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int): File {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            val file = getValueAt(position)
            return file.absoluteFile.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_file_list_fav, parent, false)
            return VH(view).apply {
                // One adapter instance listens on all four views, and onClick tells them apart by
                // view id.
                parentLayout.setOnClickListener(this@FileRecyclerViewAdapter)
                more.setOnClickListener(this@FileRecyclerViewAdapter)
                preview.setOnClickListener(this@FileRecyclerViewAdapter)
                edit.setOnClickListener(this@FileRecyclerViewAdapter)
            }
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val file = getValueAt(position)
            // A file named "0" gets a fixed label instead of its own name.
            holder.title.text = if (file.name == "0") "内部存储" else file.name
            if (file.isDirectory) {
                holder.icon.visible()
            } else {
                holder.icon.gone()
            }
            // Preview and edit appear only when isMarkdown() is true, matching cases 2 and 3 in
            // preFileClick.
            if (file.isMarkdown()) {
                holder.preview.visible()
                holder.edit.visible()
            } else {
                holder.preview.gone()
                holder.edit.gone()
            }
        }

        override fun getItemCount(): Int = data.size

        override fun onClick(v: View?) {
            // The row is found from the clicked view at tap time rather than stored in the holder,
            // so it stays correct after rows move.
            val recyclerView = RecyclerViewAdapterUtils.getParentRecyclerView(v) ?: return
            v ?: return

            val viewHolder = recyclerView.findContainingViewHolder(v) ?: return
            val position = viewHolder.adapterPosition
            // NO_POSITION occurs while a change awaits layout; the range check after it guards
            // against data having shrunk since binding.
            if (position == RecyclerView.NO_POSITION) return

            if (position in 0 until data.size) {
                val file = getValueAt(position)
                // Taps on parentLayout, or on any view other than more, preview and edit, fall to
                // case 0.
                when {
                    v.id == R.id.more -> itemClick(1, file)
                    v.id == R.id.preview -> itemClick(2, file)
                    v.id == R.id.edit -> itemClick(3, file)
                    else -> itemClick(0, file)
                }
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val parentLayout: View = view.findViewById(R.id.parentLayout)
        val more: View = view.findViewById(R.id.more)
        val icon: View = view.findViewById(R.id.icon)
        val preview: View = view.findViewById(R.id.preview)
        val edit: View = view.findViewById(R.id.edit)
    }
}
