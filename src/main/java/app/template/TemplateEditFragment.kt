package app.template

import kotlinx.coroutines.Dispatchers
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.action.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.getStepById

/**
 * Screen for creating or editing one template. A positive stepId argument means edit mode, and
 * anything else means create mode. In edit mode the step is read on the IO dispatcher, and when
 * that returns, its label, text and creation and update times fill the form. The title bar text
 * follows the same stepId check, and the fab hands clicks to ClickDispatcher 20 along with this
 * fragment.
 */
class TemplateEditFragment : NoOpStepListener() {

    /**
     * Read once on first access. With no arguments, or no stepId key, it is 0, which the checks in
     * onViewCreated treat as create mode.
     */
    val stepId: Long by lazy { arguments?.getLong("stepId") ?: 0L }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_template_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fg__template_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, if (stepId > 0) "编辑模板" else "创建模板")

        if (stepId > 0) {
            launch {
                val step = withContext(Dispatchers.IO) {
                    NianStore.getInstance().getStepById(stepId)
                }

                // A missing step or content that parseTemplateItem cannot read leaves the fields empty.
                step?.let {
                    with(nian.so.helper.AppHelpers) { it.content.parseTemplateItem() }?.let {
                        requireView().findViewById<EditText>(R.id.tv_title).setText(it.a)
                        requireView().findViewById<EditText>(R.id.tv_content).setText(it.b)
                        // createAt and updateAt are stored in seconds, as createTemplate and
                        // updateStep write them, and here they are converted and formatted with
                        // dfYYYYMMDDHHMM for the two lines of the time label.
                        requireView().findViewById<TextView>(R.id.tv_time).text = "创建于:" + (timeToLocalDateTime1000(step.createAt.toLong()).format(nian.so.helper.dfYYYYMMDDHHMM)) + "\n修改于:" + (timeToLocalDateTime1000(step.updateAt.toLong()).format(nian.so.helper.dfYYYYMMDDHHMM))
                    }
                }
            }
        }

        view.findViewById<View>(R.id.fab).setOnClickListener(ClickDispatcher(20, this))
    }
}
