/*
 * Bottom menu dialog for one money step, found through the "stepId" argument. Once the view
 * exists, a coroutine launched in the dialog's own scope loads the step off the main thread and
 * fills the time, amount and tags fields. The three buttons get option listeners of kinds 0, 1 and
 * 2. Actions run through runAction, which dismisses the dialog as soon as the action returns.
 */
package app.money.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class StepDetailFragment2 : ScopedDialogFragment() {
    /**
     * The loader sets this from the step's money note, and it stays null until loading finishes.
     */
    var info: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_step_detail2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val time: TextView = view.findViewById(R.id.time)
        val amount: TextView = view.findViewById(R.id.amount)
        val tags: TextView = view.findViewById(R.id.tags)

        launch {
            StepInfoLaunchCoroutine(this@StepDetailFragment2, time, amount, tags).run()
        }

        view.findViewById<View>(R.id.copyInfo).setOnClickListener(OptionClickListener(this, 0))
        view.findViewById<View>(R.id.delete).setOnClickListener(OptionClickListener(this, 1))
        view.findViewById<View>(R.id.edit).setOnClickListener(
            OptionClickListener(this, 2)
        )
    }

    /** Runs a menu action, then closes the menu. */
    fun runAction(action: () -> Unit) {
        action()
        dismiss()
    }

    companion object {
        /**
         * Bundle.getLong yields 0 for an absent key, so -1 comes back only when the fragment has
         * no arguments at all.
         */
        fun getStepId(fragment: StepDetailFragment2): Long {
            return fragment.arguments?.getLong("stepId") ?: -1L
        }
    }
}
