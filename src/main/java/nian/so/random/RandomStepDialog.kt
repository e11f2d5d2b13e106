/*
 * Shows one step in a bottom-sheet dialog with its dream's name, its creation time and a reply
 * button. instance() packs the step id and line spacing into the arguments and shows the dialog,
 * which reads them lazily. onViewCreated binds the views, then launches a coroutine that loads the
 * step and its dream on the IO dispatcher before filling in the text. Reply opens a reply for the
 * loaded step and then closes the dialog.
 */
package nian.so.random

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.RelativeDateFormat
import nian.so.helper.dfYYYYMMDDHHMMSSEEE
import nian.so.helper.timeToLocalDateTime1000
import nian.so.helper.toReply
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.model.queryStepById
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog

import sa.nian.so.R

class RandomStepDialog : BaseBottomDialog() {
    /**
     * With no arguments bundle the id falls back to 0L, which is still passed to the query.
     */
    val stepId: Long by lazy { arguments?.getLong("stepId") ?: 0L }
    /**
     * The 1.3 default applies only when arguments is null; a bundle without the key yields
     * Bundle's 0.0 instead.
     */
    private val lineSpace: Double by lazy { arguments?.getDouble("lineSpace") ?: 1.3 }

    var step: Step? = null
    var dream: Dream? = null

    private lateinit var content: TextView
    private lateinit var title: TextView
    private lateinit var time: TextView
    private lateinit var reply: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_random_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(R.id.content)
        title = view.findViewById(R.id.title)
        time = view.findViewById(R.id.time)
        reply = view.findViewById(R.id.reply)
        reply.useAccentColor()

        content.setLineSpacing(0f, lineSpace.toFloat())

        launch {
            // Load the step and its dream off the main thread
            step = withContext(Dispatchers.IO) {
                queryStepById(NianStore.getInstance(), stepId).apply {
                    // The dream is assigned here as a side effect, so both fields are set before
                    // the views are filled; a missing step passes a null dreamId.
                    dream = queryDreamById(NianStore.getInstance(), this?.dreamId)
                }
            }

            // Null or blank content leaves whatever text the layout already holds.
            step?.content?.takeIf { it.isNotBlank() }?.let {
                content.text = it
            }
            title.text = dream?.name?.toString() ?: ""
            step?.createAt?.let {
                // The relative part expects milliseconds, so createAt is multiplied by 1000 (e.g.
                // 1,000 becomes 1,000,000); the absolute part gets the raw value.
                time.text = "${RelativeDateFormat.format(it * 1000)} - ${
                    dfYYYYMMDDHHMMSSEEE.format(
                        timeToLocalDateTime1000(
                            it
                        )
                    )
                }"
            }

            // The listener is attached only after loading, so taps before that do nothing; the
            // dialog dismisses even when no step was found.
            reply.setOnClickListener {
                step?.let { activity?.toReply(it, blur = true) }
                dismiss()
            }
        }
    }

    companion object {
        fun instance(activity: FragmentActivity, stepId: Long, lineSpace: Double) {
            val dialog = RandomStepDialog()
            val bundle = Bundle()
            bundle.putLong("stepId", stepId)
            bundle.putDouble("lineSpace", lineSpace)
            dialog.arguments = bundle

            // Arguments are built first, but nothing is shown if the activity is finishing or
            // destroyed.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            dialog.show(activity.supportFragmentManager, "RandomStepDialog")
        }
    }
}
