/*
 * Shows a preview card for one step (its text, an optional image grid, a time label, a logo and a
 * background image) and saves the card as a PNG. onViewCreated sets up a debounced background
 * reload and applies the host activity's text size and spacing. It then loads the step and its
 * dream on the IO dispatcher and shows the text afterwards. Style changes and share commands
 * arrive through EventBus on the main thread, and most style changes push a signal into bus while
 * background images exist, so a burst of edits yields one Glide reload. Saving renders the scroll
 * view to a bitmap, writes it on IO, registers it with the media store and picks a new file name.
 */
package nian.so.sharecard

import nian.so.event.StyleChangeEvent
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.ShareCardEvent
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.getCardBitmap
import nian.so.helper.getImagePNGPath
import nian.so.helper.savePic
import nian.so.helper.toPixel
import nian.so.helper.updateMedia
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.view.BaseActivity
import nian.so.view.BaseDefaultFragment
import nian.so.view.MultiPhotoF

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class ShareCardBaseShowFragment: BaseDefaultFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.fragment_share_card_default,
            container,
            false
        )
    }

    /**
     * All view references are nullable because EventBus can deliver events whenever the fragment
     * is registered, not only while a view exists, so every handler reaches them through safe
     * calls.
     */
    private var multiPhoto: View? = null

    internal var scrollView: ScrollView? = null
    private var content: TextView? = null
    private var cardBackgroundImage: ImageView? = null
    private var cardBackgroundLayout: View? = null
    private var timeShow: TextView? = null
    private var logoWhite: View? = null
    private var logoBlack: View? = null

    /**
     * Display width minus the dpOf48 dimension, in pixels; for example, a 1080 px display with a
     * 144 px dimension gives 936.
     */
    private var gridlayoutWidth = 0
    private var grip = 0

    internal var dream: Dream? = null
    internal var step: Step? = null
    /**
     * File name for the next saved card, made from the current time in whole seconds; for example,
     * 1234567 ms gives "share_1234". It is renewed after each successful save so later saves don't
     * reuse it.
     */
    internal var shareCard: String? = null

    // Background image reloads are debounced through this bus
    private var bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps event delivery tied to the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Ends the debounce subscription so a pending reload can't fire into a destroyed fragment.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView = view.findViewById(R.id.scrollView)
        content = view.findViewById(R.id.content)
        multiPhoto = view.findViewById(R.id.multi_photo)

        cardBackgroundImage = view.findViewById(R.id.cardBackgroundImage)
        cardBackgroundLayout = view.findViewById(R.id.cardBackgroundLayout)
        timeShow = view.findViewById(R.id.timeShow)
        logoWhite = view.findViewById(R.id.logoWhite)
        logoBlack = view.findViewById(R.id.logoBlack)

        shareCard = "share_${System.currentTimeMillis() / 1000}"

        bindListener()
        loadActivityConfig()
        loadStepAndDream()
    }

    private fun bindListener() {
        // Disposes any earlier subscription first, so a recreated view doesn't leave two
        // subscribers reloading the same image.
        disposable?.dispose()
        // debounce waits until 1 second passes with no new signal, then emits only the last one.
        // Five quick slider changes therefore cause one reload, delivered on the main thread for
        // Glide.
        disposable = bus
            .debounce(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateBgImage()
            }, {
                it.printStackTrace()
            })
    }

    private fun loadActivityConfig() {
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        gridlayoutWidth = getDisplayMetricsWidth() - toPixel(R.dimen.dpOf48)

        content?.let { tv ->
            val base = requireActivity() as BaseActivity
            val textSize = base.currentStepTextSize
            val lineSpace = base.currentStepSpace
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            tv.setLineSpacing(0F, lineSpace.toFloat())
        }
    }

    /**
     * Read from ShareCardStore on first access, which happens inside loadStepAndDream on the IO
     * dispatcher.
     */
    internal val stepId by lazy {
        ShareCardStore.queryStepId()
    }

    internal val gson = Gson()

    private fun loadStepAndDream() {
        launch {
            withContext(Dispatchers.IO) {
                step = NianStore.getInstance().queryStepById(stepId)
                // With no step the IO block ends early; showStep still runs but returns at once
                // because step is null.
                step ?: return@withContext

                dream = NianStore.getInstance().queryDreamById(step!!.dreamId)

                val list = ArrayList<String>()

                val ims = step?.images
                // Steps of type 201 and 301 don't show their images in the grid
                if(ims != null && ims != "" && step?.type != 201 && step?.type != 301){
                    // images holds a JSON array of path strings; for example,
                    // "[\"a.png\",\"b.png\"]" becomes a two-item list.
                    val mSelectPath: ArrayList<String> = gson.fromJson(ims, object: TypeToken<ArrayList<String>>(){}.type)
                    if (mSelectPath.size > 0) list.addAll(mSelectPath)
                }

                if (list.size > 0) {
                    // updateGridLayout switches to the main dispatcher itself, so it can be called
                    // from this IO block.
                    updateGridLayout(list)
                }
            }
            showStep()
        }
    }

    private fun showStep() {
        content ?: return
        step ?: return

        // Empty or null text hides the text view entirely instead of leaving a blank gap.
        if (step?.content.isNullOrEmpty()) {
            content?.gone()
        } else {
            content?.text = step?.content
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeEvent(evt: StyleChangeEvent) {
        // Each type number maps to one style setter, and evt.value carries that setter's argument;
        // any other type is ignored.
        when(evt.type) {
            1 -> updateSize(evt.value)
            2 -> updateLineSpace(evt.value)
            3 -> updateAlpha(evt.value)
            4 -> updateColor(evt.value)
            5 -> updateAlign(evt.value)
            6 -> updateMaskAlpha(evt.value)
            7 -> updateTimeShow(evt.value)
            9 -> updateLog(evt.value)
        }
    }

    private var images = ArrayList<String>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(evt: ShareCardEvent) {
        // Type 1 starts a save. Type 2 replaces the background image list and queues a debounced
        // reload, which uses only the first path.
        if(evt.info.type == 1){
            doTask()
        }else if(evt.info.type == 2 && evt.info.image != null){
            images.clear()
            images.addAll(evt.info.image!!)

            bus.onNext(Unit)
        }
    }

    private fun updateLog(value: Float) {
        // 0 hides both logos, 1 shows only the white one and 2 only the black one; any other value
        // leaves both as they are.
        when(value){
            0F -> {
                logoWhite?.gone()
                logoBlack?.gone()
            }
            1F -> {
                logoWhite?.visible()
                logoBlack?.gone()
            }
            2F -> {
                logoWhite?.gone()
                logoBlack?.visible()
            }
        }

        // Queues a background reload after the layout change, but only when an image has been
        // chosen.
        if (images.isNotEmpty()) bus.onNext(Unit)
    }

    private fun updateTimeShow(value: Float) {
        when(value){
            0F -> {
                if(timeShow != null){
                    timeShow?.visible()
                    // Formats the step's creation time; this runs only when the view exists, and
                    // is skipped otherwise.
                    timeShow?.text = TimeStore.formatTime(step?.createAt, dfYYYYMMDDHHMMSSEEE)
                }
            }
            1F -> {
                timeShow?.gone()
            }
        }

        if (images.isNotEmpty()) bus.onNext(Unit)
    }

    private fun updateBgImage() {
        if (images.isEmpty()) return
        if (cardBackgroundImage == null) return

        val options = RequestOptions()
            .signature(ObjectKey(System.currentTimeMillis()))
            .centerCrop()
        Glide.with(this@ShareCardBaseShowFragment)
            .load(images[0])
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(cardBackgroundImage!!)
    }

    private fun updateSize(size: Float) {
        content?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        if (images.isNotEmpty()) bus.onNext(Unit)
    }

    private fun updateLineSpace(value: Float) {
        content?.setLineSpacing(0F, value)
        if (images.isNotEmpty()) bus.onNext(Unit)
    }

    private fun updateColor(value: Float) {
        when(value){
            0F -> {
                content?.setTextColor(ContextCompat.getColor(requireContext(), R.color.share_card_text))
                timeShow?.setTextColor(ContextCompat.getColor(requireContext(), R.color.share_card_text))
            }
            1F -> {
                content?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white87))
                timeShow?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white87))
            }
            2F -> {
                content?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black87))
                timeShow?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black87))
            }
        }
    }

    private fun updateAlign(value: Float) {
        when(value){
            0F -> content?.gravity = Gravity.LEFT
            1F -> content?.gravity = Gravity.CENTER
            2F -> content?.gravity = Gravity.RIGHT
        }
    }

    private fun updateMaskAlpha(value: Float) {
        // The float is truncated to an 8-bit alpha over a fixed RGB colour; for example, 128.7
        // gives alpha 128, about half-opaque.
        val c = Color.argb(value.toInt(), 46, 52, 55)

        cardBackgroundLayout?.setBackgroundColor(c)
    }

    private fun updateAlpha(value: Float) {
        // Sets the alpha of the text view only; the background and the time label keep their own
        // alpha.
        content?.alpha = value
    }

    /**
     * Shows the grid container and replaces whatever fragment it holds with a MultiPhotoF for
     * these paths. commitAllowingStateLoss lets the commit go through even after the state has
     * been saved.
     */
    suspend fun updateGridLayout(mSelectPath: ArrayList<String>): Int {
        return withContext(Dispatchers.Main) {
            multiPhoto?.visible()

            val transaction = childFragmentManager.beginTransaction()
            val imgaes = MultiPhotoF.newInstance(mSelectPath)
            transaction.replace(R.id.multi_photo, imgaes)
            transaction.commitAllowingStateLoss()
        }
    }

    private fun doTask() {
        App.toast("保存中，稍等...")

        launch {
            // Rendering reads the view tree, so it runs on the main dispatcher. queryBigImage's
            // value is passed to getCardBitmap.
            val bitmap = withContext(Dispatchers.Main) {
                // The card bitmap is built from the scroll view's content on the main dispatcher. A
                // missing scroll view counts as a failed render.
                scrollView?.let {
                    it.getCardBitmap(ShareCardStore.queryBigImage())
                }
            }

            // On a null bitmap the method shows a failure toast and stops, so nothing is written
            // to disk.
            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    App.toast("图片生成失败...")
                }
                return@launch
            }

            // Writing the bitmap is file I/O, so it runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                savePic(bitmap, shareCard)
            }

            try {
                // Registers the written PNG path with the media store. Any exception from here on
                // is logged instead of shown, and skips the rename and the config update.
                requireContext().updateMedia(shareCard?.let { getImagePNGPath(it) } ?: "")
                App.toast("保存好了，在 nian 文件夹中。")
                shareCard = "share_${System.currentTimeMillis() / 1000}"

                ShareCardStore.updateConfig()
            } catch (e: Exception) {
                e.printStackTrace()

                Dog.e(e.message.toString())
            }
        }
    }
}
