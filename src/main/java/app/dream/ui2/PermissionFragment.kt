/*
 * Shows a list explaining each permission the app uses, together with whether it is currently
 * granted. onViewCreated attaches a MultiTypeAdapter built over this fragment and refills items.
 * Storage rows depend on the Android version: legacy read/write below 13, split media permissions
 * from 13. Common rows follow, checked through hasPermission or special system APIs, and the list
 * is redrawn once at the end.
 */
package app.dream.ui2

import android.app.AlarmManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import app.carton.ui.MultiTypeAdapter
import nian.so.R
import nian.so.view.Project

class PermissionFragment : NoOpStepListener() {
    val items = ArrayList<Project>()

    /**
     * Outside an incoming binder call the calling pid is the app's own, so the package name is
     * passed and the check covers this app. PermissionChecker returns 0 (PERMISSION_GRANTED) when
     * granted, so only that result counts as true.
     */
    fun hasPermission(permission: String): Boolean {
        val context = requireContext()
        return if (Binder.getCallingPid() == android.os.Process.myPid()) {
            context.packageName
        } else {
            null
        }.let {
            PermissionChecker.checkPermission(context,
                permission, Binder.getCallingPid(),
                Binder.getCallingUid(), it
            ) == 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_permission, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "权限使用说明")

        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.let {
            it.layoutManager = GridLayoutManager(it.context, 1)
            val adapter = MultiTypeAdapter(this)
            it.adapter = adapter
        }

        // onViewCreated can run again when the view is recreated while this field survives, so
        // clearing prevents duplicated rows.
        items.clear()
        var isAllGranted: Boolean

        // Below Android 13 the legacy external-storage read and write permissions are checked;
        // from 13 on, the split image, video and audio permissions are checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val a = hasPermission("android.permission.READ_EXTERNAL_STORAGE")
            items.add(Project(1, "允许应用读取存储设备中的内容", "android.permission.READ_EXTERNAL_STORAGE", "用于读取 nian 文件夹中的数据。此外，还包括「手机图库」查看所有可见图片。", a))

            val b = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            items.add(Project(2, "允许应用修改、删除存储设备中的内容，允许应用在存储设备中写入新内容", "android.permission.WRITE_EXTERNAL_STORAGE", "用于添加、修改或删除 nian 文件夹中的数据。", b))

            // isExternalStorageManager exists only from Android 11. The all-files row is granted
            // only if every storage check passes, so a=true, b=true, c=false shows it as not
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val c = Environment.isExternalStorageManager()
                isAllGranted = a and b and c
            } else {
                isAllGranted = a and b
            }

            items.add(Project(3, "允许应用管理手机存储中的文件", "android.permission.MANAGE_EXTERNAL_STORAGE", "android 版本 29，30 之后的存储管理权限，未使用应用内沙盒存储，故需要此权限，作用同第一条、第二条。", isAllGranted))
        } else {
            val a = hasPermission("android.permission.READ_MEDIA_IMAGES")
            items.add(Project(1, "允许应用程序从外部存储读取图像文件", "android.permission.READ_MEDIA_IMAGES", "用于读取 nian 文件夹中的图片数据。", a))

            val b = hasPermission("android.permission.READ_MEDIA_VIDEO")
            items.add(Project(2, "允许应用程序从外部存储读取视频文件", "android.permission.READ_MEDIA_VIDEO", "用于读取 nian 文件夹中的视频数据。", b))

            val c = hasPermission("android.permission.READ_MEDIA_AUDIO")
            items.add(Project(3, "允许应用程序从外部存储读取音频文件", "android.permission.READ_MEDIA_AUDIO", "用于读取 nian 文件夹中的音频数据。", c))

            // This branch runs only on Android 13+, so the Android 11 API is always available
            // here.
            val d = Environment.isExternalStorageManager()

            isAllGranted = a and b and c and d

            items.add(Project(4, "允许应用管理手机存储中的文件", "android.permission.MANAGE_EXTERNAL_STORAGE", "android 10 之后的存储管理权限，未使用应用内沙盒存储，故需要此权限，用于添加、修改或删除 nian 文件夹中的数据。", isAllGranted))
        }

        // One variable is reused for the remaining rows; each check overwrites it before its row
        // is added.
        var hasPermission: Boolean
        hasPermission = hasPermission("android.permission.INTERNET")
        items.add(Project(11,"允许应用拥有完全的网络访问","android.permission.INTERNET","点评集和念的图集里，有网络图片需要加载显示，言语集若开启 ChatGPT 对话，也会需要网络请求。若无此需求，可在系统中关闭 nian 的网络访问。", hasPermission))

        hasPermission = hasPermission("android.permission.FOREGROUND_SERVICE")
        items.add(Project(12,"允许应用使用前台服务","android.permission.FOREGROUND_SERVICE","用于常驻通知、计时本计时等场景。", hasPermission))

        hasPermission = hasPermission("android.permission.WAKE_LOCK")
        items.add(Project(13,"允许应用阻止手机进入休眠状态","android.permission.WAKE_LOCK","用于计时本计时场景。", hasPermission))

        hasPermission = hasPermission("android.permission.VIBRATE")
        items.add(Project(14,"允许应用使用振动器","android.permission.VIBRATE","用于记账时，数字键盘的振动。", hasPermission))

        hasPermission = hasPermission("android.permission.NFC")
        items.add(Project(15,"允许应用使用 NFC 功能","android.permission.NFC","用于打卡本写入和读取 NFC 卡片。", hasPermission))

        hasPermission = hasPermission("android.permission.CAMERA")
        items.add(Project(16,"允许应用使用摄像头","android.permission.CAMERA","用于进展通过拍照添加图片的场景。", hasPermission))

        hasPermission = hasPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
        items.add(Project(17,"允许应用添加主屏幕快捷方式","com.android.launcher.permission.INSTALL_SHORTCUT","用于记本发送到桌面快捷的场景。", hasPermission))

        val alarmManager = requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists only from Android 12, so older releases report the row as
        // granted.
        hasPermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) alarmManager.canScheduleExactAlarms() else true
        items.add(Project(18,"允许应用程序使用准确的 alarm API","android.permission.SCHEDULE_EXACT_ALARM","用于有精确时间的通知提醒功能。", hasPermission))

        // Overlay access is a special setting queried through Settings.canDrawOverlays rather than
        // the PermissionChecker path.
        hasPermission = Settings.canDrawOverlays(requireActivity())
        items.add(Project(19,"允许应用程序在其他应用层上面显示","android.permission.SYSTEM_ALERT_WINDOW","因某些机型或版本需要，用于部分后台任务的启动和通知显示，如无相关异常，可不用授权。", hasPermission))

        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so this row appears
        // only there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = hasPermission("android.permission.POST_NOTIFICATIONS")
            items.add(Project(20,"允许应用发布通知","android.permission.POST_NOTIFICATIONS","Android 13 引入的新的通知权限", hasPermission))
        }

        // The adapter was attached before items was refilled, so it is told to redraw every row
        // once the list is complete.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyDataSetChanged()
    }
}
