/*
 * A dialog for renaming the tag given in the "tag" argument: the title shows the current name, and
 * the save button launches TagUpdateTask with the edited text in the fragment's coroutine scope.
 * ShowKeyboardJob is launched as soon as the view is created, and the view fields stay null until
 * then.
 */
package app.dream.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.model.Step
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class TagEditFragment : ScopedDialogFragment() {
    /**
     * A missing "tag" value gives an empty name; requireArguments throws when the fragment has no
     * arguments at all.
     */
    val tagName: String by lazy { requireArguments().getString("tag") ?: "" }

    val pendingItems: ArrayList<Step> = arrayListOf()

    var titleText: TextView? = null
    var tipText: TextView? = null
    var saveButton: MaterialButton? = null
    var editText: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tag_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        editText = view.findViewById<EditText>(R.id.edit)
        saveButton = view.findViewById<MaterialButton>(R.id.saveButton)
        titleText = view.findViewById<TextView>(R.id.title)
        tipText = view.findViewById<TextView>(R.id.tip)
        titleText?.text = "修改标签「$tagName」"
        saveButton?.useAccentColor()
        editText?.useAccentColor()
        saveButton?.setOnClickListener {
            // A null text becomes an empty string and is passed on as is; no blank or
            // unchanged-name check happens here.
            val newName = editText?.text?.toString().orEmpty()
            launch { TagUpdateTask(this@TagEditFragment, newName).run() }
        }
        launch { ShowKeyboardJob(this@TagEditFragment).run() }
    }
} // TagEditFragment
