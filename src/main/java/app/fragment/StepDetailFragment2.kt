/*
 * Dialog that shows one step. onViewCreated finds the views, applies the line spacing argument and
 * launches BindStepCoroutine, which fills step and dream and then the views. The lateinit views
 * must be assigned before that launch, because the coroutine writes to them.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.view.component.ScopedDialogFragment

class StepDetailFragment2 : ScopedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_step_detail, container, false)
    }

    /**
     * Set by BindStepCoroutine; null until it is loaded, or when no step has the id.
     */
    var step : Step? = null
    /**
     * Set by QueryStepCoroutine as part of the step query.
     */
    var dream : Dream? = null
    lateinit var content : TextView
    lateinit var title : TextView
    lateinit var time : TextView
    lateinit var reply : MaterialButton

    /**
     * Read on first use from the stepId argument; 0 when there are no arguments.
     */
    val stepId by lazy(BundleArgumentProvider(this, 1))

    private val lineSpace by lazy(BundleArgumentProvider(this, 0))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        content = view.findViewById(R.id.content)

        title = view.findViewById(R.id.title)

        time = view.findViewById(R.id.time)

        reply = view.findViewById(R.id.fabAdd)

        reply.useAccentColor()

        (lineSpace as Number).toFloat().let { content.setLineSpacing(0f, it) }

        // the lambda class is run as the suspend block of the launched coroutine
        launch(block = BindStepCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
