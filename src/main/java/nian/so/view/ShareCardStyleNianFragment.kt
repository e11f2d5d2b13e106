/*
 * Renders one stored step as a shareable card and saves it as an image on request. When the view
 * is created it loads the step whose id is in the arguments, shows its time, decides from the
 * content text whether and how to show that text, and loads the user's avatar off the main thread.
 * The fragment stays subscribed to EventBus from onCreate to onDestroy. A ShareCardEvent whose
 * position matches this fragment's own and whose info type is 1 draws the scroll view into a
 * bitmap on the IO dispatcher, saves it under a name fixed at view creation, and asks the media
 * store to index the PNG path.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.base.Dog
import nian.so.helper.ShareCardEvent
import nian.so.helper.savePic
import nian.so.helper.StepTypeHelper
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.getCardBitmap
import nian.so.helper.getImagePNGPath
import nian.so.helper.loadUserHead
import nian.so.helper.savePic
import nian.so.helper.toPixel
import nian.so.helper.updateMedia
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import nian.so.model.queryUser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sa.nian.so.R

class ShareCardStyleNianFragment : BaseDefaultFragment() {

    var step: Step? = null

    var stepId: Long = 0

    var type: Int = 0

    /**
     * Stays -1 until onViewCreated reads the arguments, so onShareCardEvent ignores any event that
     * arrives before then.
     */
    var position: Int = -1

    var head: ImageView? = null
    var time: TextView? = null
    private var contentTextView: TextView? = null

    var cardBackgroundLayout: LinearLayout? = null

    private var scrollviewLayout: ScrollView? = null

    val mSelectPath = ArrayList<String>()

    private var gridlayoutWidth: Int = 0
    private var grip: Int = 0
    /**
     * Built once per view from whole seconds since the epoch, so every save from the same view
     * reuses the same file name.
     */
    private var shareCard: String? = null

    private var contentStr = ""
    /**
     * 0 is left, 1 is center and 2 is right; the click listener in setContent cycles through them.
     */
    private var layoutPosition: Int = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCardEvent(event: ShareCardEvent) {
        if (this.position < 0) return
        // Several fragments can receive the same event, so only the one at the event's position
        // saves, and only when the event's type is 1.
        if (this.position == event.info.position && event.info.type == 1) {
            doTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.share_card_style_nian, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong returns 0 when instance was called with a null id, because that id was never put
        // in the bundle.
        stepId = requireArguments().getLong(STEP_ID)
        position = requireArguments().getInt(POSITION)
        step = NianStore.getInstance().queryStepById(stepId)
        // finish() does not end this method, so the rest of the setup still runs with a null step
        // and empty content.
        if (step == null) {
            activity?.finish()
        }
        contentTextView = view.findViewById(R.id.content)
        cardBackgroundLayout = view.findViewById(R.id.cardBackgroundLayout)
        head = view.findViewById(R.id.head)
        time = view.findViewById(R.id.time)
        scrollviewLayout = view.findViewById(R.id.scrollviewlayout)

        contentStr = step?.content ?: ""
        // 时间
        time?.text = TimeStore.formatTime(step?.createAt, dfYYYYMMDDHHMMSSEEE)
        type = step?.type ?: 0
        shareCard = "share_${System.currentTimeMillis() / 1000}"
        grip = resources.getDimensionPixelOffset(R.dimen.space_size)
        gridlayoutWidth = displayMetricsWidth - R.dimen.dpOf48.toPixel()

        // The type used below comes from classifying the content text. Types 4 and 6 hide the
        // text, 3 and 5 show it with top padding, 7 shows it without padding, and any other value
        // leaves the layout as inflated.
        type = StepTypeHelper.getType(contentStr, ArrayList())
        when (type) {
            3 -> {
                showContent()
                setContent()
                contentTextView?.setPadding(0, R.dimen.dpOf24.toPixel(), 0, 0)
            }
            4 -> {
                contentTextView?.visibility = View.GONE
            }
            5 -> {
                showContent()
                setContent()
                contentTextView?.setPadding(0, R.dimen.dpOf24.toPixel(), 0, 0)
            }
            6 -> {
                contentTextView?.visibility = View.GONE
            }
            7 -> {
                showContent()
                setContent()
            }
        }

        // 头像信息更新
        launch {
            val user = withContext(Dispatchers.IO) {
                NianStore.getInstance().queryUser()
            }
            if (user != null && !TextUtils.isEmpty(user.image)) {
                loadUserHead(head, user.image)
            }
        }
    }

    private fun showContent() {
        contentTextView?.visibility = View.VISIBLE
    }

    private fun setContent() {
        // At exactly 80 characters the text starts centered with layoutPosition 1, so the first
        // tap right-aligns it. At 81 characters it keeps the inflated gravity with layoutPosition
        // 0, so the first tap centers it.
        if (contentStr.length <= 80) {
            contentTextView?.gravity = Gravity.CENTER_HORIZONTAL
            layoutPosition = 1
        }
        contentTextView?.text = contentStr
        // Each tap cycles the text alignment: left, center, right
        contentTextView?.setOnClickListener {
            layoutPosition += 1
            if (layoutPosition == 3) {
                layoutPosition = 0
            }
            when (layoutPosition) {
                0 -> {
                    contentTextView?.gravity = Gravity.LEFT
                }
                1 -> {
                    contentTextView?.gravity = Gravity.CENTER_HORIZONTAL
                }
                2 -> {
                    contentTextView?.gravity = Gravity.RIGHT
                }
            }
        }
    }

    private fun doTask() {
        App.toast("保存中，稍等...")
        launch {
            val saved = withContext(Dispatchers.IO) {
                // A null bitmap shows the failure toast on Main and makes the block return false,
                // which ends the launch before any media update.
                val bitmap = scrollviewLayout?.getCardBitmap()
                if (bitmap == null) {
                    withContext(Dispatchers.Main) {
                        App.toast("图片生成失败...")
                    }
                }
                bitmap?.savePic(shareCard)
                bitmap != null
            }
            if (!saved) return@launch
            try {
                // The path is derived from the same shareCard name used in savePic. Any exception
                // is logged instead of crashing, and the success toast is then skipped.
                requireContext().updateMedia(shareCard?.getImagePNGPath() ?: "")
                App.toast("保存好了，在 nian 文件夹中。")
            } catch (e: Exception) {
                e.printStackTrace()
                Dog.e(e.message.toString())
            }
        }
    }

    companion object {
        private const val POSITION = "position"
        const val STEP_ID = "stepId"
        /**
         * With a null id the bundle has no STEP_ID entry, so onViewCreated looks up step 0.
         */
        fun instance(position: Int, id: Long?): Fragment {
            val fragment = ShareCardStyleNianFragment()
            val bundle = Bundle()
            id?.let { bundle.putLong(STEP_ID, id) }
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
