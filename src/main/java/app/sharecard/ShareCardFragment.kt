/*
 * Shows one step as a shareable card and keeps its look in step with style events. EventBus
 * delivers StyleChangeEvent to changeEvent, which restyles views, and ShareCardEvent to onEvent,
 * which saves the card or replaces the picked images. Image and layout changes are signalled
 * through eventSubject, throttled to once a second, which redraws the picture via cover.
 * Registration happens in onCreate and ends in onDestroy; views are bound in onViewCreated before
 * the step loads.
 */
package app.sharecard

import nian.so.helper.gone
import nian.so.helper.visible
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import app.util2.AppLogHelper
import com.bumptech.glide.Glide
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import nian.so.R
import nian.so.event.ShareCardEvent
import nian.so.event.StyleChangeEvent
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.toPixel
import nian.so.model.Step
import app.dream.ui3.StepBaseActivity
import app.dream.ui3.NoOpStepListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class ShareCardFragment : NoOpStepListener() {


    var scrollView: ScrollView? = null
    var contentText: TextView? = null
    var frameView: View? = null
    /**
     * File name for the next saved card; set in onViewCreated and renewed after each save.
     */
    var shareName: String? = null
    var imageView: ImageView? = null
    var background: View? = null
    var dateText: TextView? = null
    /**
     * Subscription of the throttled refresh; disposed in onDestroy.
     */
    var refreshSubscription: Disposable? = null
    var leftView: View? = null
    var rightView: View? = null
    var topView: View? = null
    var bottomView: View? = null

    /**
     * Set by loadStepImages; stays null when no step has the id.
     */
    var step: Step? = null

    /**
     * Refresh signals; each one leads to cover() after throttling, and the value itself is
     * ignored.
     */
    val eventSubject = PublishSubject.create<Any>()

    /**
     * Reads the step id once, on first use of value; later changes to lastStepId are not seen.
     */
    val stepIdLazy = lazy(StepIdProvider)

    /**
     * Types: 1 text size in sp, 2 line spacing × 300, 3 text alpha in percent, 4 colour choice 0–2, 5
     * alignment 0–2, 6 background alpha, 7 date shown at 0 and hidden at 1, 9 image holder side.
     * Layout-changing types queue a refresh only when images exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeEvent(event: StyleChangeEvent) {
        val type = event.type
        val value = event.value
        // Value queued to ask for a picture refresh; the subscriber ignores it.
        val snapshotStepId = 1

        val queue = eventSubject
        // Layout refreshes are queued only while images are picked, since cover draws nothing
        // otherwise.
        val images = imageUrls

        when (type) {
            1 -> {
                contentText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
                if (images.isNotEmpty()) {
                    queue.onNext(snapshotStepId)
                }

            }
            2 -> {
                // The slider value is scaled to a multiplier: 450 becomes 1.5.
                contentText?.setLineSpacing(0.0f, value / 300)

                if (images.isNotEmpty()) {
                    queue.onNext(snapshotStepId)
                }
            }
            3 -> {
                // Percent to view alpha: 80 gives 0.8.
                contentText?.alpha = value / 100
            }

            4 -> {
                // Values other than 0, 1 and 2 leave both colours unchanged.
                if (value == 0.0f) {
                    contentText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextAccent1))
                    dateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextAccent1))
                } else if (value == 1.0f) {
                    contentText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextAccent2))
                    dateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextAccent2))
                } else if (value == 2.0f) {
                    contentText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    dateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                }
            }

            5 -> {
                if (value == 0.0f) {
                    contentText?.gravity = Gravity.LEFT
                } else if (value == 1.0f) {
                    contentText?.gravity = Gravity.CENTER
                } else if (value == 2.0f) {
                    contentText?.gravity = Gravity.RIGHT
                }
            }
            6 -> {
                // The value becomes the alpha byte over a fixed dark grey; 128.7 truncates to 128,
                // about half opacity.
                val color = Color.argb(event.value.toInt(), 46, 52, 55)
                background?.setBackgroundColor(color)
            }

            7 -> {
                // 0 shows the step's creation date and 1 hides it; other values change nothing but
                // still queue a refresh when images exist.
                if (value == 0.0f) {
                    dateText?.let {
                        it.visible()
                        it.text =
                            TimeStore.formatTime(step?.createAt, dfYYYY_MM_DD)
                    }
                } else if (value == 1.0f) {
                    dateText?.gone()
                }

                if (images.isNotEmpty()) {
                    queue.onNext(snapshotStepId)
                }
            }

            9 -> {
                // 0 hides every holder, and 1 to 4 show only the left, right, top or bottom one;
                // other values leave them as they are.
                if (value == 0.0f) {
                    leftView?.gone()
                    rightView?.gone()
                    topView?.gone()
                    bottomView?.gone()
                } else if (value == 1.0f) {
                    leftView?.visible()
                    rightView?.gone()
                    topView?.gone()
                    bottomView?.gone()
                } else if (value == 2.0f) {
                    leftView?.gone()
                    rightView?.visible()
                    topView?.gone()
                    bottomView?.gone()
                } else if (value == 4.0f) {
                    leftView?.gone()
                    rightView?.gone()
                    topView?.gone()
                    bottomView?.visible()
                } else if (value == 3.0f) {
                    leftView?.gone()
                    rightView?.gone()
                    topView?.visible()
                    bottomView?.gone()
                }
                if (images.isNotEmpty()) {
                    queue.onNext(snapshotStepId)
                }
            }
            else -> {

            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment life, so events may arrive while views are still null;
        // the handlers use safe calls for that.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share_card, container, false)
    }

    override fun onDestroy() {
        // Unregistering first stops new events before the refresh subscription is disposed.
        EventBus.getDefault().unregister(this)

        refreshSubscription?.let {
            it.dispose()
        }

        super.onDestroy()
    }

    /**
     * Draws the first picked image as the card picture; nothing while none is picked.
     */
    fun cover() {
        val view = imageView ?: return
        if (imageUrls.isEmpty()) return
        Glide.with(this).load(imageUrls[0]).centerCrop().into(view)
    }

    /**
     * Picked image URLs, replaced as a whole by ShareCardEvent type 2.
     */
    val imageUrls = mutableListOf<String>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShareCardEvent) {
        // Type 1 saves the card in a coroutine; type 2 replaces the images and queues a refresh;
        // other types are ignored.
        if (event.info.type == 1) {
            AppLogHelper.showToast(0, "保存中，稍等...")
            launch {
                saveImageToGallery()
            }
        } else if (event.info.type == 2) {
            // A null image list leaves the current images and picture untouched.
            event.info.image?.let {
                imageUrls.clear()
                imageUrls.addAll(it)
                eventSubject.onNext(1)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scrollView = view.findViewById(R.id.scrollView)
        contentText = view.findViewById<TextView>(R.id.content)
        frameView = view.findViewById<View>(R.id.frameView)
        imageView = view.findViewById<ImageView>(R.id.image)
        background = view.findViewById<View>(R.id.background)

        dateText = view.findViewById<TextView>(R.id.date_text)

        leftView = view.findViewById(R.id.image_holder_left)
        rightView = view.findViewById(R.id.image_holder_right)
        topView = view.findViewById(R.id.image_holder_top)
        bottomView = view.findViewById(R.id.image_holder_bottom)

        // The name comes from epoch seconds, so 5000 ms gives share_5; two names made in the same
        // second are equal.
        shareName = "share_${System.currentTimeMillis() / 1000}"

        val snapshotFrameView = contentText

        // refresh the card images at most once a second, on the main thread
        val onRefresh: (Any) -> Unit = { cover() }
        // throttleLatest passes the first signal at once, then the latest one per second, dropping
        // those in between.
        refreshSubscription =
            eventSubject.throttleLatest(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onRefresh, { it.printStackTrace() })

        val prefix = resources.getDimensionPixelOffset(R.dimen.margin_vertical_content).toFloat()
        resources.displayMetrics.widthPixels - prefix * 2.0f
        toPixel(R.dimen.text_size_body)

        snapshotFrameView?.let {
            // The host must be a StepBaseActivity or the cast throws; its text size is applied in
            // sp and its spacing as a multiplier.
            val activity = requireActivity() as StepBaseActivity
            val textSize = activity.textSize
            val textSpacing = activity.textSpacing

            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            it.setLineSpacing(0.0f, textSpacing.toFloat())
        }

        launch {
            // Runs after the views are bound, since loadStepContent writes into contentText and
            // may add the image frame.
            loadStepContent()
        }
    }
}
