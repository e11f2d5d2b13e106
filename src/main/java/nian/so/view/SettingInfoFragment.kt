/*
 * Shows the settings info screen: the user's head image, the backup folder size and phone storage
 * usage, plus rows that open the storage, image, lock and timed-step screens. Views are looked up
 * in onViewCreated and cleared in onDestroy, so background work reaches them through null-safe
 * calls. Storage figures are recomputed on each onResume. The head image is loaded once when the
 * view is created and again on every NewUserHeadImageEvent, which the fragment receives over
 * EventBus from onCreate to onDestroy.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.getFileSizeInfo
import nian.so.helper.loadHeadImage
import nian.so.helper.getSaveDir
import nian.so.helper.getStorageAvailableSpace
import nian.so.helper.getStorageTotalSpace
import nian.so.helper.NewUserHeadImageEvent
import nian.so.helper.pickPic
import nian.so.helper.toDreamLockA
import nian.so.helper.toPhoneStorageImage
import nian.so.helper.toStorage
import nian.so.helper.toStorageImage
import nian.so.helper.track
import nian.so.model.NianStore
import nian.so.model.queryUser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class SettingInfoFragment : BaseFragment() {
    private var head: ImageView? = null
    /**
     * Nullable and cleared in onDestroy, so a coroutine that finishes after that skips its text
     * updates instead of touching a dead view.
     */
    private var fileTitle: TextView? = null
    private var filePath: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setting_info, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; registering here rather than with the view
        // keeps events arriving across view recreation.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        head = null
        fileTitle = null
        filePath = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        head = view.findViewById(R.id.head)
        filePath = view.findViewById(R.id.subtitle_title_file_address)
        fileTitle = view.findViewById(R.id.title_file_address)
        showUserHead()

        view.findViewById<View>(R.id.headlayout).setOnClickListener { activity?.pickPic(1) }
        view.findViewById<View>(R.id.document).setOnClickListener {
            activity?.track("sf_storage")
            activity?.toStorage()
        }
        view.findViewById<View>(R.id.imageBox).setOnClickListener {
            activity?.track("sf_storage_image")
            activity?.toStorageImage()
        }
        view.findViewById<View>(R.id.phoneImageBox).setOnClickListener {
            activity?.track("sf_storage_image_phone")
            activity?.toPhoneStorageImage()
        }
        view.findViewById<View>(R.id.dreamLock).setOnClickListener {
            activity?.track("sf_dream_lock")
            activity?.toDreamLockA()
        }

        // The dialog is built from the host activity, so requireActivity throws if a tap lands
        // while the fragment is detached.
        view.findViewById<View>(R.id.createStepNotNowBox).setOnClickListener {
            activity?.track("sf_add_timed_step")
            StepCreateNotNowDialog.instance(requireActivity())
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so the sizes reflect changes made while the user
        // was elsewhere.
        updateFileSizeInfo()
    }

    private fun updateFileSizeInfo() {
        launch {
            // storage start
            val totalStorage = getStorageTotalSpace()
            val availableStorage = getStorageAvailableSpace()
            // file size start
            val fileSize = withContext(Dispatchers.IO) {
                getFileSizeInfo(File(getSaveDir()))
            }
            val usedStoragePer =
                ((totalStorage.toDouble() - availableStorage.toDouble()) * 100 / totalStorage.toDouble()).toInt()
            fileTitle?.text = resources.getString(R.string.backup) + "($fileSize)"
            filePath?.text = "手机已使用${usedStoragePer}% - ${availableStorage}GB 可用"
        }
    }

    override fun onRefreshDataAndView() {
    }

    override fun notifyStepDataSetChanged() {
    }

    override fun notifyStepExpand(position: Int, needScroll: Boolean) {
    }

    private fun showUserHead() {
        launch {
            val user = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            // With no user or an empty image, nothing is loaded and the layout's default stays.
            if (user != null && !TextUtils.isEmpty(user.image)) {
                loadHeadImage(head, user.image)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        launch {
            val user = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            // Unlike showUserHead, this passes the image even when it is null or empty, so
            // loadHeadImage decides what to show.
            loadHeadImage(head, user?.image)
        }
    }

}
