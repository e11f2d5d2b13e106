/*
 * Builds a settings info screen that shows the user's head image, whether the device runs 64-bit,
 * and a tap target that runs SQL statements read from a file against a database file on external
 * storage. The head image comes from queryUser on the IO dispatcher and is then loaded into the
 * view. It is loaded once when the view is created and again whenever a NewUserHeadImageEvent
 * arrives through EventBus. EventBus registration spans onCreate to onDestroy.
 */
package nian.so.setting

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.base.visible
import nian.so.helper.NewUserHeadImageEvent
import nian.so.helper.loadUserImage
import nian.so.helper.pickPic
import nian.so.model.NianStore
import nian.so.model.queryUser
import nian.so.view.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

import java.io.BufferedReader
import java.io.File

class SettingInfoFragment : BaseFragment() {
    /**
     * Resolved on first access and cached; requireView throws if no view exists, so these fields
     * are only read from onViewCreated onward.
     */
    private val head by lazy {
        requireView().findViewById<ImageView>(R.id.head)
    }
    private val screenInfo by lazy {
        requireView().findViewById<TextView>(R.id.screenInfo)
    }
    private val deviceInfo by lazy {
        requireView().findViewById<TextView>(R.id.deviceInfo)
    }
    private val bit64 by lazy {
        requireView().findViewById<TextView>(R.id.bit64)
    }
    /**
     * Unlike the lazy fields, this getter repeats findViewById on every access.
     */
    private val fixView
        get() = requireView().findViewById<View>(R.id.click)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.setting_info, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the subscription covers the fragment's whole
        // lifetime rather than just its view's.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppbar(view, "资料")
        showUserHead()
        view.findViewById<View>(R.id.headlayout).setOnClickListener {
            activity?.pickPic(1)
        }
        bit64.visible()
        // Process.is64Bit reports whether the current process itself runs 64-bit.
        deviceInfo.text = if (Process.is64Bit()) "设备支持 64 位" else "设备不支持 64 位"

        fixView.setOnClickListener {
            fixMIUIAndroid11()
        }
    }

    // Replays the statements of test.sql against the local database file, one statement per ';'
    private fun fixMIUIAndroid11() {
        launch {
            App.toast("稍等")
            withContext(Dispatchers.IO) {
                // The database is opened, and created empty if missing, before test.sql is
                // checked.
                val db = SQLiteDatabase.openOrCreateDatabase(
                    File(
                        Environment.getExternalStorageDirectory().path + "/" + "nian/" + "nian.db"
                    ),
                    null
                )
                val file = File(
                    Environment.getExternalStorageDirectory().path + "/" + "nian/" + "test.sql"
                )
                // A missing test.sql ends the IO block early, so the completion toast below is
                // skipped while the first toast has already shown.
                if (!file.exists()) {
                    return@withContext
                }
                var mBufferReader: BufferedReader? = null
                try {
                    mBufferReader = file.inputStream().bufferedReader()
                    var mRestoreString = ""
                    var line: String?
                    while (mBufferReader.readLine().also { line = it } != null) {
                        line?.let {
                            // Lines accumulate until one whose trimmed text ends with ';'.
                            // Trailing lines with no closing ';' are never executed.
                            mRestoreString += line
                            if (it.trim().endsWith(";")) {
                                // Every ';' in the accumulated text is removed before execSQL runs
                                // it as a single statement.
                                db.execSQL(mRestoreString.replace(";", ""))
                                mRestoreString = ""
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure stops the remaining statements. Its message is shown in
                    // deviceInfo, switching to Main because views must be touched on the main
                    // thread.
                    e.printStackTrace()
                    Dog.i("db-error1 " + e.message)
                    withContext(Dispatchers.Main) {
                        deviceInfo.text = e.message
                    }
                } finally {
                    try {
                        // Placed in finally so the reader is closed after success or failure. An
                        // error while closing is only logged.
                        mBufferReader?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Dog.i("db-error2 " + e.message)
                    }
                }
                // Reached after success or a caught failure. delay suspends rather than blocks for
                // 5 seconds before the toast.
                withContext(Dispatchers.Main) {
                    delay(5 * 1000)
                    App.toast("已更新")
                    Dog.i("over")
                }
            }
        }
    }

    private fun showUserHead() {
        launch {
            val user = withContext(Dispatchers.IO) { queryUser(NianStore.getInstance()) }
            user?.let {
                // A null user or an empty image leaves the head view unchanged.
                if (!TextUtils.isEmpty(user.image)) {
                    head.loadUserImage(user.image)
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Unlike showUserHead, this passes the image to loadUserImage
     * even when it is null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewUserHeadImageEvent(event: NewUserHeadImageEvent) {
        launch {
            val user = withContext(Dispatchers.IO) { queryUser(NianStore.getInstance()) }
            head.loadUserImage(user?.image)
        }
    }

    /**
     * No-op: this screen has nothing to refresh here.
     */
    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {

    }
}
