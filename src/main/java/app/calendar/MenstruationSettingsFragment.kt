/*
 * A dialog for editing the calendar settings: two day fields and one switch, each wired to its own
 * listener, plus a close button. Once the view exists it launches FillFormJob to load the stored
 * settings and show them. saveConfig is the single write path for the Save jobs. It stores the
 * settings and also replaces the fragment's cached config, and the next change is built from that
 * cache.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import app.core.CommonHelpers
import app.countdown.ui.CheckedChangeListener
import app.adapter.ClickDispatcher
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.menstruation.MenstruationConfig
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepByType
import nian.so.view.component.ScopedDialogFragment

class MenstruationSettingsFragment : ScopedDialogFragment() {
    /**
     * This is null until LoadConfigJob runs, and while it is null every Save job does nothing.
     */
    var config: MenstruationConfig? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of the superclass call is discarded, and this layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_menstruation_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<EditText>(R.id.etT1)
            .addTextChangedListener(DayInputWatcher(this, 0))

        requireView().findViewById<EditText>(R.id.etT2)
            .addTextChangedListener(DayInputWatcher(this, 1))

        requireView().findViewById<SwitchCompat>(R.id.switchS3)
            .setOnCheckedChangeListener(CheckedChangeListener(this, 1))

        requireView().findViewById<View>(R.id.btnClose)
            .setOnClickListener(ClickDispatcher(20, this))

        // The listeners are attached before this fill, so the form is filled with the listeners
        // already in place.
        launch { FillFormJob(this@MenstruationSettingsFragment).invoke() }
    }

    companion object {
        // The settings are kept as JSON in the first step of type 894
        @JvmStatic
        fun saveConfig(fragment: MenstruationSettingsFragment, config: MenstruationConfig) {
            val nianStore = NianStore.getInstance()

            // If no step of this type exists, nothing is written and fragment.config keeps its
            // previous value.
            val step: Step? = nianStore.queryStepByType(894).getOrNull(0)

            step?.let { s ->
                s.content = GsonHelper.getInstance().toJson(config)
                CommonHelpers.updateStep("getInstance(...)", s)
                // The sheet's next change copies this one, so earlier changes are kept.
                fragment.config = config
            }
        }

    }

}
