/*
 * Abstract base for share-card screens that loads a step by the id in its arguments and stays
 * registered on EventBus from onCreate to onDestroy. It reacts only to ShareCardEvent messages
 * whose position matches its own. Type 1 runs ShareCardSaveTask on an IO thread and hands the
 * result to StepActionHandler.saveImageToGallery on the main thread. Type 2 passes the event's
 * images to the subclass's showShareImages. getCardText builds the card text, optionally appending
 * the step time.
 */
package app.dream.ui3

import nian.so.R
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView
import app.step.StepActionHandler
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import nian.so.App
import nian.so.event.ShareCardEvent
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.getStepCardTime
import nian.so.helper.toPixel
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class ShareCardFragment : NoOpStepListener() {

    val shareImages = ArrayList<String>()
    var step: Step? = null
    var stepId: Long = 0
    var scrollView: ScrollView? = null
    var shareName: String? = null
    val whiteColor: Lazy<Int> = lazy { Color.WHITE }
    val black: Lazy<Int> = lazy { Color.BLACK }


    /**
     * Stays -1 until onViewCreated reads the position argument, and while it is negative every
     * ShareCardEvent is ignored.
     */
    var position: Int = -1

    /**
     * Final, so subclasses cannot skip the registration that onDestroy undoes.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    abstract fun showShareImages(images: ArrayList<String>)

    override fun onDestroy() {
        scrollView = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCardEvent(event: ShareCardEvent) {
        if (position < 0) return
        // Events are delivered to every registered instance, so each instance acts only on the
        // event matching its own position.
        if (position == event.info.position) {
            when (event.info.type) {
                1 -> {
                    App.instance.showToast(0, "保存中，马上好...")

                    // fromCallable runs the task on an IO thread, the result arrives on the main
                    // thread, and errors go to DreamDialogs(6).
                    Observable.fromCallable(ShareCardSaveTask(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ StepActionHandler(this).saveImageToGallery(it) }, DreamDialogs(6))

                }
                2 -> {
                    // A type 2 event without images is ignored, and any type other than 1 or 2
                    // does nothing.
                    event.info.image?.let {
                        showShareImages(it)
                    }
                }
            }
        }
    }

    fun getCardText(): String {
        // The time is appended only when the content is non-empty and getStepCardTime returns
        // true. For example, content "Hi" yields "Hi", a blank line, then the formatted createAt.
        val isStepTime = !TextUtils.isEmpty(step?.content) && getStepCardTime(requireActivity())
        return if (isStepTime) {

            step?.content + "\n\n" + TimeStore.formatTime(step?.createAt, dfYYYYMMDDHHMMSSEEE)
        } else {
            step?.content ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        stepId = requireArguments().getLong("stepId")
        position = requireArguments().getInt("position")

        step = NianStore.getInstance().queryStepById(stepId)
        // finish only asks the activity to close, so execution continues below with step still
        // null.
        if (step == null) {
            activity?.finish()
        }
        // The name is "share_" followed by the current epoch seconds.
        shareName = "share_" + System.currentTimeMillis() / 1000

        val paddingLeft = resources.getDimensionPixelOffset(R.dimen.bsz_16)

        val shareImageWidth = displayMetricsWidth - 2 * paddingLeft

        val targetHeight = R.dimen.dp_16.toPixel()
    }
}
