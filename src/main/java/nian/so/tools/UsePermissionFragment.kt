/*
 * Shows a one-column list of the permissions the app uses, with three lines of text for each
 * entry. onViewCreated sets up the RecyclerView and attaches an empty adapter. It then appends
 * Project entries to the fragment's data list and notifies the adapter. The inner adapter reads
 * that same list directly and uses each Project's id as a stable item id.
 */
package nian.so.tools

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nian.so.view.BaseDefaultFragment
import nian.so.view.Project
import nian.so.view.ViewHolderProject

import sa.nian.so.R

class UsePermissionFragment : BaseDefaultFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_use_permission, container, false)
    }

    /**
     * Backing list shared with the inner adapter. It is filled only in onViewCreated and is read
     * by position when binding.
     */
    private val data = mutableListOf<Project>()

    /**
     * Looked up again on every access through requireView, so it works only while the fragment's
     * view exists.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "权限使用一览")

        // A span count of 1 makes the grid a single column.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        recyclerView.adapter = ProjectRecyclerViewAdapter()

        // Entries appear in the order they are appended, not in id order. For example, id 7 is
        // shown third and id 3 fifth. The ids only serve as stable item ids.
        data.add(
            Project(
                1, "允许应用读取存储设备中的内容", Manifest.permission.READ_EXTERNAL_STORAGE,
                "用于读取 nian 文件夹中的数据。此外，还包括「手机图库」查看所有可见图片，「文件查看」查看所有可见文件，「本地音乐」查看所有可见音乐文件。"
            )
        )
        data.add(
            Project(
                2,
                "允许应用修改、删除存储设备中的内容，允许应用在存储设备中写入新内容",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "用于添加、修改或删除 nian 文件夹中的数据。"
            )
        )

        data.add(
            Project(
                7, "允许应用管理手机存储中的文件", "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android 版本 29，30 之后的存储管理权限，未使用应用内沙盒存储，故需要此权限，作用同第一条、第二条。"
            )
        )
        data.add(
            Project(
                8, "允许应用拥有完全的网络访问", "android.permission.INTERNET",
                "用于 markdown 文件加载和预览网络图片，用于网址本预加载相关标题和图片。若无此需求，可在系统中禁用 nian 使用网络。"
            )
        )
        data.add(
            Project(
                3, "允许应用使用前台服务", Manifest.permission.FOREGROUND_SERVICE,
                "用于常驻通知、计时本计时等场景。"
            )
        )
        data.add(
            Project(
                6, "允许应用阻止手机进入休眠状态", Manifest.permission.WAKE_LOCK,
                "用于计时本计时场景。"
            )
        )
        data.add(
            Project(
                4, "允许应用使用振动器", Manifest.permission.VIBRATE,
                "用于记账时，数字键盘的振动。"
            )
        )
        data.add(
            Project(
                5, "允许应用使用 NFC 功能", Manifest.permission.NFC,
                "用于打卡本写入和读取 NFC 卡片。"
            )
        )
        data.add(
            Project(
                9, "允许应用使用摄像头", Manifest.permission.CAMERA,
                "用于进展通过拍照添加图片的场景。"
            )
        )

        data.add(Project(
            10, "允许应用添加主屏幕快捷方式",
            "com.android.launcher.permission.INSTALL_SHORTCUT",
            "用于记本发送到桌面快捷的场景。"
        ))

        // The adapter was attached while the list was empty, so this refresh is what makes the
        // entries appear.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * An inner class, so it reads the enclosing fragment's data list instead of holding a copy.
     */
    inner class ProjectRecyclerViewAdapter() :
        RecyclerView.Adapter<ViewHolderProject>() {
        init {
            // Stable ids come from Project.id, so every entry needs a distinct id for RecyclerView
            // to match rows correctly across notifyDataSetChanged.
            setHasStableIds(true)
        }

        private fun getValueAt(position: Int) = data[position]

        override fun getItemId(position: Int): Long {
            return getValueAt(position).id
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ViewHolderProject {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_use_permission, parent, false)
            return ViewHolderProject(view)
        }

        /**
         * Fills the row's three text views from the entry at this position in data.
         */
        override fun onBindViewHolder(holder: ViewHolderProject, position: Int) {
            val project = getValueAt(position)
            holder.license.text = project.license
            holder.title.text = project.name
            holder.path.text = project.path
        }

        /**
         * Reads the live list size, so entries added later appear after the adapter is notified.
         */
        override fun getItemCount(): Int = data.size
    }

}
