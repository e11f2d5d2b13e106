/*
 * Lets a user pick a head image and a background image for a dream, keeps the chosen color and
 * display options, and serializes them with Gson. A picker result arrives in onActivityResult,
 * which fills mSelectPath and then calls one of the two save methods. Each save method reads the
 * first path in mSelectPath, copies that file on the IO dispatcher, and then stores and shows the
 * copy. Subclasses read dreamImagePath, dreamBgPath and the JSON from getDreamMenu_2.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.ColorPickEvent
import nian.so.habit.DreamMenu
import nian.so.helper.ImageHelper
import nian.so.helper.copyFile
import nian.so.helper.getImageFileName
import nian.so.helper.loadImage
import nian.so.helper.notifyImageInsert
import nian.so.helper.queryAllImage
import nian.so.helper.toColorHex
import nian.so.view.component.CustomColorView2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

open class BaseNewDreamActivity : BaseDefaultActivity() {

    /**
     * 选取的图片数据
     */
    var mSelectPath: ArrayList<String> = ArrayList()

    // 头像的请求码
    val requestImageHead = 233

    // bg的请求码
    val requestImageBg = 223

    /**
     * When true and dreamMenu is non-null, getDreamMenu_2 updates that existing object instead of
     * building a new one.
     */
    var isEditDream = false
    var dreamMenu: DreamMenu? = null

    var dreamImagePath: String = ""
    var dreamBgPath: String = ""

    val dreamImage: ImageView by lazy { findViewById(R.id.dreamImage) }
    val dreamCover: ImageView by lazy { findViewById(R.id.cover) }

    /**
     * Only mSelectPath[0] is used, even when more than one image was picked. The copy runs off the
     * main thread, and after it the path, notify call and image load work on the copy, not on the
     * picked original.
     */
    private fun saveImageHead() {
        if (mSelectPath.size <= 0) {
            App.toast("无法保存图片")
            return
        }
        launch {
            val path = withContext(Dispatchers.IO) {
                var file = File(mSelectPath[0])
                val path = file.absolutePath

                val newPathName = path.getImageFileName("dream_")
                path.copyFile(newPathName)

                newPathName
            }
            dreamImagePath = "file://$path"
            notifyImageInsert(dreamImagePath)
            // The view's background is cleared before the head image is loaded into it.
            dreamImage.background = null
            loadImage(dreamImage, dreamImagePath)
        }
    }

    /**
     * Same flow as saveImageHead, but with the "dreambg_" file prefix and rounded corners on the
     * cover, and the cover's background is left as it is.
     */
    private fun saveImageBackground() {
        if (mSelectPath.size <= 0) {
            App.toast("无法保存图片")
            return
        }
        launch {
            val path = withContext(Dispatchers.IO) {
                var file = File(mSelectPath[0])
                val path = file.absolutePath

                val newPathName = path.getImageFileName("dreambg_")
                path.copyFile(newPathName)

                newPathName
            }
            dreamBgPath = "file://$path"
            notifyImageInsert(dreamBgPath)
            loadImage(dreamCover, dreamBgPath, corner = ImageHelper.optionOfRoundCorner12)
        }
    }

    /**
     * The list is cleared before the new results are added, so index 0 always holds the latest
     * pick and never one from an earlier pick.
     */
    private fun getPickImageResult(intent: Intent?) {
        val result = queryAllImage(intent)
        mSelectPath.clear()
        mSelectPath.addAll(result)
    }

    /**
     * Only RESULT_OK with non-null data is handled. The selection must be refreshed before saving
     * because both save methods read mSelectPath. Unknown codes still reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestImageHead) {
                getPickImageResult(data)
                try {
                    saveImageHead()
                } catch (e: Exception) {
                    e.printStackTrace()
                    App.toast("换一张图片试试？")
                }
            } else if (requestCode == requestImageBg) {
                getPickImageResult(data)
                try {
                    saveImageBackground()
                } catch (e: Exception) {
                    e.printStackTrace()
                    App.toast("换一张图片试试？")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    val dreamColorView: CustomColorView2 by lazy { findViewById(R.id.dreamColorView) }

    /**
     * Runs on the main thread because it changes views. The hex value is stored so the next
     * getDreamMenu_2 call writes it out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        dreamColorView.setColor(event.color)
        dreamColorView.setSquare()
        colorHex = event.color.toColorHex()

        GlobalScope.launch {
            withContext(Dispatchers.IO) {
            }
        }
    }

    var colorHex = ""

    var chartType = 0

    var moneyBy = 0

    var stepPosition = false
    var stepDoneLine = false

    /**
     * In edit mode this changes dreamMenu in place, so the fields not set here keep their values.
     * Otherwise a new DreamMenu is built from only these five values.
     */
    fun getDreamMenu_2(): String {
        val gson = Gson()
        if (isEditDream) {
            dreamMenu?.let {
                it.color = colorHex
                it.chartType = chartType
                it.moneyBy = moneyBy
                it.todoNewPosition = stepPosition
                it.todoDoneLine = stepDoneLine

                return gson.toJson(it)
            }

            // menju==null 兼容
            return gson.toJson(
                DreamMenu(
                    color = colorHex,
                    chartType = chartType,
                    moneyBy = moneyBy,
                    todoNewPosition = stepPosition,
                    todoDoneLine = stepDoneLine
                )
            )
        } else {
            return gson.toJson(
                DreamMenu(
                    color = colorHex,
                    chartType = chartType,
                    moneyBy = moneyBy,
                    todoNewPosition = stepPosition,
                    todoDoneLine = stepDoneLine
                )
            )
        }
    }
}
