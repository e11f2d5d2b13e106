/*
 * Works as a base for step cards laid out in a HorizontalScrollView. It loads the step named in
 * the arguments and stays on the EventBus while created. On a type 1 event for its own position,
 * it draws the card on the main thread, writes the file on an io thread and reports back on the
 * main thread. Unlike the vertical version, it reads a null scroll view as a null bitmap. A failed
 * save shows an error toast, and the success toast sits after the media-update try block.
 */
package nian.so.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nian.so.App
import nian.so.base.Dog
import nian.so.helper.ShareCardEvent
import nian.so.helper.getCardBitmap
import nian.so.helper.getImagePNGPath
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

/**
 * Same flow as ShareCardBaseFragment, but captures a HorizontalScrollView.
 */
abstract class ShareCardBaseFragment2 : BaseDefaultFragment() {

    /**
     * The name is "share_" plus the current time in seconds, set in onViewCreated, and is used
     * both for savePic and for the PNG path given to updateMedia.
     */
    var shareCard: String? = null

    private var bitmap: Bitmap? = null //当前要处理的图

    var gridlayoutWidth: Int = 0

    var stepId: Long = 0

    var step: Step? = null

    var hasLogo = false

    var grip: Int = 0

    var type: Int = 0

    var scrollviewLayout: HorizontalScrollView? = null

    val mSelectPath = ArrayList<String>()

    /**
     * Holds -1 until onViewCreated, and while it is negative every ShareCardEvent is ignored.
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
        // Stays registered until onDestroy, so events can arrive while the view is gone.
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
        // Only the page whose position matches the event acts. Type 1 saves the card, and type 2
        // hands the image paths to exchangeBg only when the list is present.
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
        // If no step matches the id, the activity is asked to finish.
        step = queryStepById(NianStore.getInstance(), stepId)

        if (step == null) {
            activity?.finish()
        }

        shareCard = "share_${System.currentTimeMillis() / 1000}"

        grip = resources.getDimensionPixelOffset(R.dimen.space_size)

        // The display width minus the pixel value of R.dimen.dpOf48 gives the card width.
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()
    }

    abstract fun exchangeBg(result: ArrayList<String>)

    private fun doTask() {
        App.toast("保存中，马上好...", 0)
        // The view is drawn here on the main thread; only the file is written on the io thread.
        bitmap = if (scrollviewLayout == null) null else scrollviewLayout!!.getCardBitmap() //获取指定view的图像
        Observable.create<Boolean> { t ->
            if (bitmap == null) {
                t.onError(ArithmeticException())
            }
            savePic(bitmap, shareCard)
            t.onNext(true)
            t.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //在io线程生成并保存图片，切回主线程通知结果
            .subscribe({
                try {
                    activity?.applicationContext?.let {
                        // An absent shareCard gives updateMedia an empty path.
                        updateMedia(it, shareCard?.let { card -> card.getImagePNGPath() } ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Dog.e(e.message.toString())
                }
                // Placed after the try, this toast still shows when updateMedia throws.
                App.toast("保存好了，在 nian 文件夹中。", 1)
            },
            {
                it.printStackTrace()
                Dog.e(it.message.toString())
                // The user sees this toast for any error that reaches the subscriber.
                App.toast("保存出错了!", 1)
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

}
