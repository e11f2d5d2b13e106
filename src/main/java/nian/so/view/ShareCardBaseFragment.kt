/*
 * Base for fragments that show one step as a card inside a vertical ScrollView and save a picture
 * of that card. onViewCreated reads the step id and pager position from the arguments, loads the
 * step and works out spacing and card width. The fragment stays on the EventBus from onCreate to
 * onDestroy and handles only ShareCardEvents whose position matches its own: type 1 captures and
 * saves the card, and type 2 passes new image paths to the subclass's exchangeBg. The last
 * captured bitmap is kept in a field that subclasses can read or replace.
 */
package nian.so.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nian.so.App
import nian.so.base.Dog
import nian.so.helper.ShareCardEvent
import nian.so.helper.TimeStore
import nian.so.helper.getCardBitmap
import nian.so.helper.getDfYYYYMMDDHHMMSSEEE
import nian.so.helper.getImagePNGPath
import nian.so.helper.getStepCardTime
import nian.so.helper.savePic
import nian.so.helper.toPixel
import nian.so.helper.updateMedia
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

abstract class ShareCardBaseFragment : BaseDefaultFragment() {

    /**
     * Base name for the saved image, set in onViewCreated to "share_" plus the current time in
     * whole seconds. doTask passes it to savePic and turns it into the PNG path it gives
     * updateMedia.
     */
    var shareCard: String? = null

    private var bitmap: Bitmap? = null //当前要处理的图

    var gridlayoutWidth: Int = 0

    var stepId: Long = 0

    var step: Step? = null

    var hasLogo = false

    var grip: Int = 0

    var type: Int = 0

    var scrollviewLayout: ScrollView? = null

    val mSelectPath = ArrayList<String>()

    /**
     * Stays -1 until onViewCreated reads the argument, and onShareCardEvent drops every event
     * while it is negative.
     */
    var position: Int = -1

    companion object {
        const val STEP_ID: String = "stepId"
        const val HAS_LOGO = "withLogo"
        const val POSITION = "position"
        const val DIRECTION = "direction"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairing this with unregister in onDestroy keeps the subscription for the fragment's
        // whole life, not only while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        scrollviewLayout = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCardEvent(event: ShareCardEvent) {
        if(position < 0) return
        // Several pages can be alive at once, so only the page whose position matches the event
        // reacts. Any type other than 1 or 2 is ignored.
        if (position == event.info.position) {
            if (event.info.type == 1) {
                doTask()
            } else if (event.info.type == 2) {
                if (event.info.image != null) {  //更换图片
                    exchangeBg(event.info.image!!)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stepId = requireArguments().getLong(STEP_ID)
        position = requireArguments().getInt(POSITION)
        step = queryStepById(NianStore.getInstance(), stepId)

        if (step == null) {
            activity?.finish()
        }

        shareCard = "share_${System.currentTimeMillis() / 1000}"


        // getDimensionPixelOffset truncates the dimension to whole pixels.
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)

        // The card width is the display width minus the pixel value toPixel gives for
        // R.dimen.dpOf48.
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

    }

    abstract fun exchangeBg(result: ArrayList<String>)

    private fun doTask() {
        App.toast("保存中，马上好...", 0)
        // The view is drawn on the main thread and the file written on the io thread; a null
        // bitmap goes to onError, so the success toast is skipped.
        bitmap = scrollviewLayout!!.getCardBitmap() //获取指定view的图像
        Observable.create<Boolean> { t ->
            if(bitmap == null) {
                t.onError(ArithmeticException())
            } else {
                savePic(bitmap, shareCard)
                t.onNext(true)
                t.onComplete()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //在io线程生成并保存图片，切回主线程通知结果
            .subscribe({
                try {
                    activity?.applicationContext?.let {
                        // If shareCard is null, updateMedia receives an empty path.
                        updateMedia(it, shareCard?.let { card -> card.getImagePNGPath() } ?: "")
                    }
                    // This toast is inside the try, so it is skipped when updateMedia throws; that
                    // error is only logged.
                    App.toast("保存好了，在 nian 文件夹中。", 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Dog.e(e.message.toString())
                }
            },
            {
                it.printStackTrace()
                Dog.e(it.message.toString())
            })
    }

    /**
     * Returns the bitmap from the last doTask or setBitmap call, or null before either.
     */
    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    val colorOfWhite: Int by lazy {
        Color.argb(255, 255, 255, 255)
    }

    /**
     * Opaque grey with RGB 174, 182, 191.
     */
    val colorOfText: Int by lazy {
        Color.argb(255, 174, 182, 191)
    }


    var contentStr: String = ""
        get() {
            // The plain content is returned when it is null or empty, or when getStepCardTime is
            // false for this activity. Otherwise it returns the content, a blank line, and
            // createAt formatted with getDfYYYYMMDDHHMMSSEEE. The value is rebuilt on every read.
            return  if (step?.content.isNullOrEmpty() || !getStepCardTime(requireActivity())) {
                step?.content ?: ""
            } else {
                "${step?.content}\n\n${TimeStore.formatTime(step?.createAt, getDfYYYYMMDDHHMMSSEEE())}"
            }
        }

}
