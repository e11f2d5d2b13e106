/*
 * Shows a dialog of actions for one step. The step and its dream are loaded by id on the IO
 * dispatcher; afterwards the header is filled, and each action button is dimmed or relabelled
 * according to the step's type. The fields keep the loaded step, dream and views so that later
 * clicks can read them, and they stay null until loading finishes. dimAndDisableView does nothing
 * until onViewCreated sets rootView.
 */
package nian.so.view.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nian.so.R
import nian.so.helper.TimeStore
import nian.so.helper.dfYYYY_MM_DD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.StepItemClick
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryReplyCountByStepId
import nian.so.model.queryStepById
import org.threeten.bp.LocalDate

class StepItemFragment : ScopedDialogFragment() {
    var rootView: View? = null
    var clickListener: StepItemClick? = null
    var dreamImage: ImageView? = null
    var dreamName: TextView? = null
    var dateText: TextView? = null
    /**
     * Read with !! by StepActionLambda, so it must be set before any of those actions run.
     */
    var step: Step? = null
    var dream: Dream? = null

    private val today = LocalDate.now()

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(R.layout.fragment_step_item_0b7, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        dreamImage = view.findViewById(R.id.stepItemDreamImage_217)
        dreamName = view.findViewById(R.id.stepItemDreamName_21d)
        dateText = view.findViewById(R.id.stepItemDate_687)
        rootView = view
        // The dream header gets its listener at once; the other buttons are bound only after
        // loading, in bindClicks.
        view.findViewById<View>(R.id.stepItemDreamLayout_21a).setOnClickListener(DreamClickListener(this, 0))
        launch {
            withContext(Dispatchers.IO) {
                var loadedStep: Step? = null
                try {
                    // A missing stepId argument queries id 0, and any thrown error is swallowed
                    // and treated like a missing step.
                    loadedStep = NianStore.getInstance().queryStepById(arguments?.getLong("stepId") ?: 0L)
                } catch (throwable: Throwable) {
                }
                // With no step the dialog is dismissed, and the UI steps below skip their step and
                // dream parts.
                if (loadedStep == null) {
                    dismiss()
                } else {
                    step = loadedStep
                    loadedStep.let {
                        var dream: Dream? = null
                        try {
                            dream = NianStore.getInstance().queryDreamById(it.dreamId)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        if (dream == null) {
                            dismiss()
                        } else {
                            this@StepItemFragment.dream = dream
                        }

                        val replyCount = NianStore.getInstance().queryReplyCountByStepId(it.id.toLong())
                        // Only a positive reply count touches the view, and the call switches to
                        // Main because views must be changed on the main thread.
                        if (replyCount > 0) {
                            withContext(Dispatchers.Main) {
                                PersonalIconCreator.create(view, replyCount)
                            }
                        }
                    }
                }
            }

            // Runs after withContext returns, back in the coroutine's own context, so the fields
            // set above are visible here. Each when dims one button for the listed types, and a
            // button hit by several lists stays dimmed. Example: type 301 disables only the line
            // button and labels the top button by atTop, while type 402 disables only top.
            step?.let { step ->
                val type = step.type
                val atTop = step.atTop
                when (type) {
                    // Type 11 relabels the line button instead of disabling it.
                    11 -> this@StepItemFragment.rootView?.findViewById<TextView>(R.id.stepItemLine_41c)?.text = "取消划线"
                }
                when (type) {
                    101, 102, 201, 301, 401, 408, 411, 501, 601, 701, 710, 405, 406 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemLine_41c)
                }
                when (type) {
                    101, 102, 401, 402, 408, 411, 501, 601, 701, 710, 405, 406 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemTop_427)
                    else -> {
                        if (atTop == 1) {
                            this@StepItemFragment.rootView?.findViewById<TextView>(R.id.stepItemTop_427)?.text = "取消置顶"
                        } else {
                            this@StepItemFragment.rootView?.findViewById<TextView>(R.id.stepItemTop_427)?.text = "置顶"
                        }
                    }
                }
                when (type) {
                    101, 102, 405, 406, 408, 411, 601, 701, 710 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemEdit_41b)
                }
                when (type) {
                    401, 501, 701, 710 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemCopy_419)
                }
                when (type) {
                    101, 102, 401, 408, 411, 501, 601, 701, 710, 405, 406 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemShareCard_41e)
                }
                when (type) {
                    101, 102, 401, 408, 411, 501, 601, 701, 710, 405, 406 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemShare_41f)
                }
                when (type) {
                    101, 102, 401, 408, 411, 501, 601, 701, 710, 405, 406 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemReply_408)
                }
                // The menu button is dimmed for every loaded step, whatever its type.
                this@StepItemFragment.dimAndDisableView(R.id.stepItemMenu_3ef)
                when (type) {
                    401, 402, 405, 406, 408, 411, 501, 601, 701, 710 -> this@StepItemFragment.dimAndDisableView(R.id.stepItemTop_427)
                }
            }

            // The header fills only when a dream has loaded; the date shows the step's createAt
            // formatted with dfYYYY_MM_DD.
            dream?.let {
                dreamImage?.loadImage(it.image)
                dreamName?.text = it.name
                step?.let {
                    dateText?.text = TimeStore.formatTime(it.createAt, dfYYYY_MM_DD)
                }
            }

            try {
                // Clicks are bound even when loading failed; an exception here is printed, and the
                // buttons after the failing one stay unbound.
                bindClicks(this@StepItemFragment, view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Greys a view to 0.2 alpha and disables it; a null rootView or an id missing from the layout
     * is ignored.
     */
    fun dimAndDisableView(id: Int) {
        rootView?.findViewById<View>(id)?.alpha = 0.2f
        rootView?.findViewById<View>(id)?.isEnabled = false
    }

    companion object {
        /**
         * Gives each action button a DreamClickListener with its own kind from 1 to 9; kind 0 is
         * the dream header, bound in onViewCreated.
         */
        fun bindClicks(fragment: StepItemFragment, view: View) {
            view.findViewById<View>(R.id.stepItemEdit_41b).setOnClickListener(DreamClickListener(fragment, 1))
            view.findViewById<View>(R.id.stepItemCopy_419).setOnClickListener(DreamClickListener(fragment, 2))
            view.findViewById<View>(R.id.stepItemShareCard_41e).setOnClickListener(DreamClickListener(fragment, 3))
            view.findViewById<View>(R.id.stepItemLine_41c).setOnClickListener(DreamClickListener(fragment, 4))
            view.findViewById<View>(R.id.stepItemShare_41f).setOnClickListener(DreamClickListener(fragment, 5))
            view.findViewById<View>(R.id.stepItemTop_427).setOnClickListener(DreamClickListener(fragment, 6))
            view.findViewById<View>(R.id.stepItemDelete_41a).setOnClickListener(DreamClickListener(fragment, 7))
            view.findViewById<View>(R.id.stepItemReply_408).setOnClickListener(DreamClickListener(fragment, 8))
            view.findViewById<View>(R.id.stepItemSpeak_416).setOnClickListener(DreamClickListener(fragment, 9))
        }
    }
}
