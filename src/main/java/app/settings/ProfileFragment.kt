/*
 * Builds the profile settings screen. When the view is created it queries the stored user on the
 * IO dispatcher and loads that user's image into the avatar. It also hooks the avatar and nickname
 * rows to PickerClickListener and fills text views with device and display metrics and with the
 * save and backup locations. The fragment stays registered with the default EventBus from onCreate
 * to onDestroy, so a NewUserHeadImageEvent arriving in that span runs the same user query again
 * and reloads the avatar.
 */
package app.settings

import sa.nian.so.R
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dream.ui3.BaseStepFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NewUserHeadImageEvent
import nian.so.helper.loadUserImage
import nian.so.helper.rootDir
import nian.so.helper.saveDir
import nian.so.helper.useAccentText
import nian.so.model.LocalUser
import nian.so.model.NianStore
import nian.so.model.queryUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class ProfileFragment : BaseStepFragment() {

    /**
     * Each view is looked up through requireView() on every read, so it must not be read before
     * onCreateView has returned a view.
     */
    val avatarView get() = requireView().findViewById<ImageView>(R.id.avatar_image)
    val nameView get() = requireView().findViewById<TextView>(R.id.inviteCodeName)
    private val backupHintView get() = requireView().findViewById<TextView>(R.id.backup_location)
    private val storageHintView get() = requireView().findViewById<TextView>(R.id.save_location)

    private val deviceInfoView get() = requireView().findViewById<TextView>(R.id.deviceInfo)

    /** The storage root that ImportLauncher reads nian/test.sql from. */
    val emptyView = lazy(StoragePathProvider)

    /**
     * No-op implementation of the BaseStepFragment hook.
     */
    override fun notifyStepDataSetChanged() {}

    override fun onRefreshDataAndView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. The subscription therefore outlives the view,
        // which exists only between onCreateView and onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "个人资料")
        // The user query runs on Dispatchers.IO, and the view is touched only after withContext
        // returns to the launching context. A missing user, or a null or empty image, leaves the
        // avatar as laid out.
        launch {
            val user: LocalUser? = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            if (user != null && !TextUtils.isEmpty(user.image)) {
                avatarView.loadUserImage(user.image)
            }
        }
        // Both rows share PickerClickListener, and the second argument tells the avatar row (0)
        // apart from the nickname row (1).
        view.findViewById<View>(R.id.avatar_wrapper).setOnClickListener(PickerClickListener(this, 0))
        requireView().findViewById<View>(R.id.nickName).setOnClickListener(PickerClickListener(this, 1))
        val displayMetrics = requireContext().resources.displayMetrics
        // trimIndent strips the common leading indent. The dp figures are pixels divided by
        // density, so 1080 px wide at density 3.0 shows as xdp:360.0.
        deviceInfoView.text = """
      ${Build.MANUFACTURER} - ${Build.MODEL}
      ${Build.BOARD} - ${Build.HARDWARE}
      sdk_int:${Build.VERSION.SDK_INT}
      x:${displayMetricsWidth} y:${displayMetricsHeight} 
      xdp:${displayMetrics.widthPixels / displayMetrics.density} ydp:${displayMetrics.heightPixels / displayMetrics.density} dpi:${displayMetrics.densityDpi} 
      xdpi:${displayMetrics.xdpi} ydpi:${displayMetrics.ydpi} 
      density:${displayMetrics.density} scaledDensity:${displayMetrics.scaledDensity}

    """.trimIndent()
        val path = saveDir
        // This is an exact string match. Any other saveDir value, even the same path with a
        // trailing slash, takes the accent-coloured warning branch.
        if (path == "/storage/emulated/0/nian") {
            storageHintView.text = "文本和图片存储位置，一般来说「$rootDir」即为「内部存储」:\n$path"
        } else {
            storageHintView.useAccentText(ContextCompat.getColor(requireContext(), R.color.prettyOrange))
            storageHintView.text = "文本和图片存储位置:\n$path，你的存储目录存在问题，可能是应用双开或存储到SD卡等设置造成的，会影响正常使用，建议取消之前的设置，恢复正常存储位置:\n/storage/emulated/0/nian。"
        }

        // The backup path is the public Documents directory with "backups" appended, so a
        // Documents path of /storage/emulated/0/Documents yields
        // /storage/emulated/0/Documents/backups.
        val backupPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + File.separator + "backups"
        backupHintView.text = "轻备份文件存储位置，一般来说「$rootDir」即为「内部存储」:\n$backupPath"

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivery is on the main thread, so launch starts from there. The lookup uses the nullable
     * view instead of avatarView because the event can arrive while no view exists, and
     * requireView() would throw in that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        event.type
        launch {
            val user: LocalUser? = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            if (user != null && !TextUtils.isEmpty(user.image)) {
                view?.findViewById<ImageView>(R.id.avatar_image)?.loadUserImage(user.image)
            }
        }
    }
}
