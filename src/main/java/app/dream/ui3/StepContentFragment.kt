/*
 * Shows one step's text and date as a page, using the type parsed from the step content to decide
 * whether and how the text appears. The step id and page position are read from the arguments in
 * onViewCreated. The position lets the fragment respond only to share-card events meant for its
 * own page. It stays registered with EventBus from onCreate to onDestroy and launches coroutines
 * from its own scope for saving and for loading the user head.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.event.ShareCardEvent
import nian.so.helper.StepTypeHelper
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.toPixel
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepContentFragment : NoOpStepListener() {

    var contentView: TextView? = null
    var dateView: TextView? = null
    var imageView: ImageView? = null
    var scrollView: ScrollView? = null

    private var stepId: Long = 0
    private var step: Step? = null
    var textAlign: Int = 0
    /**
     * Stays at -1 until onViewCreated reads the argument, so share events arriving before that are
     * ignored.
     */
    private var position: Int = -1
    private var content: String = ""
    var shareName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.abc_ac_version_keys, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans the fragment's life, not the view's, so events can arrive with no
        // view; the handler relies on position for its guard.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareCardEvent(event: ShareCardEvent) {
        if (position < 0) return
        // Only type 1 events addressed to this page's position start a save; with pages 0 to 2, an
        // event for position 1 is handled by the second page alone.
        if (position == event.info.position && event.info.type == 1) {
            App.instance.showToast("保存中，稍等...")
            launch {
                saveImageContinuation()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle reads default to 0 when a key is absent, so a missing position becomes 0 rather
        // than -1.
        stepId = requireArguments().getLong("stepId")
        position = requireArguments().getInt("position")
        step = NianStore.getInstance().queryStepById(stepId)
        // With no step the host activity is finished, while the rest of the setup still runs with
        // empty content.
        if (step == null) {
            activity?.finish()
        }
        contentView = view.findViewById(R.id.wpw_mn_map_text)
        val readImgText = view.findViewById<LinearLayout>(R.id.wpw_mn_ll_first)
        imageView = view.findViewById(R.id.wpw_mn_user_image_3)
        dateView = view.findViewById(R.id.wpw_mn_tv_version_num_right)
        scrollView = view.findViewById(R.id.wpw_mn_scroll_view)
        content = step?.content ?: ""

        dateView?.text = TimeStore.formatTime(step?.createAt, dfYYYY_MM_DD)

        // The name is taken once per view creation, in whole seconds.
        shareName = "share_${System.currentTimeMillis() / 1000}"

        resources.getDimensionPixelOffset(R.dimen.textPadding16)
        displayMetricsWidth
        R.dimen.rect256.toPixel()

        // Whether and how the text is shown depends on the step type parsed from the content
        val type = StepTypeHelper.getType(content, mutableListOf())
        // Types 3 and 5 show the text with top padding, type 7 shows it without added padding, 4
        // and 6 hide it, and any other type leaves the inflated visibility unchanged.
        when (type) {
            3 -> {
                contentView?.visibility = View.VISIBLE
                showContent()
                contentView?.setPadding(0, R.dimen.contentPaddingTop.toPixel(), 0, 0)
            }
            4 -> {
                contentView?.visibility = View.GONE
            }
            5 -> {
                contentView?.visibility = View.VISIBLE
                showContent()
                contentView?.setPadding(0, R.dimen.contentPaddingTop.toPixel(), 0, 0)
            }
            6 -> {
                contentView?.visibility = View.GONE
            }
            7 -> {
                contentView?.visibility = View.VISIBLE
                showContent()
            }
            else -> {
            }
        }
        launch {
            refreshUserHead(this@StepContentFragment)
        }
    }

    private fun showContent() {
        // Text of 80 characters or fewer is centered and textAlign is set to 1. Longer text keeps
        // the layout's gravity, and textAlign keeps its earlier value (0 at first).
        if (content.length <= 80) {
            contentView?.gravity = Gravity.CENTER_HORIZONTAL
            textAlign = 1
        }
        contentView?.text = content

        contentView?.setOnClickListener {
        }
    }
}
