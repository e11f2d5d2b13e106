/*
 * A dialog for creating or renaming a category, with the id argument choosing the mode.
 * onViewCreated wires up the name field and save button, and saving hands off to
 * CategoryNameSaver, which finishes by calling applyAction. The helper classes read and write the
 * public nameEdit field and the repository directly, so both must stay reachable from outside.
 */
package app.carton.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment

class CartonEditFragment : ScopedDialogFragment() {

    /**
     * Created on first access to value, which CategoryNameSaver triggers when it checks for a
     * duplicate name.
     */
    val repository = lazy {
        CartonShowRepo()
    }
    /**
     * Null until onViewCreated runs, so the helpers use safe calls on it.
     */
    var nameEdit: EditText? = null
    var saveButton: MaterialButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_edit_carton, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        nameEdit = view.findViewById(R.id.edt_name)
        val title = view.findViewById<TextView>(R.id.tv_title)
        title?.text = if (getCartonId() > 0) "编辑分类" else "创建分类"

        saveButton = view.findViewById<MaterialButton?>(R.id.btn_save)?.apply {
            useAccentColor()
        }
        nameEdit?.useAccentColor()

        saveButton?.setOnClickListener { launch { onSaveBtnClicked() } }

        // In edit mode this coroutine also loads the stored name into the field.
        launch { KeyboardShowLoader(this@CartonEditFragment).invoke() }
    }

    private suspend fun onSaveBtnClicked() {
        val categoryName = nameEdit?.text?.toString() ?: ""
        CategoryNameSaver(categoryName, this).invoke()
    }

    /** Runs the action (a list refresh event), then closes the dialog. */
    fun applyAction(action: () -> Any) {
        action()
        dismiss()
    }

    /**
     * A missing arguments bundle and a missing id key both give 0, which the callers here treat as
     * create mode.
     */
    fun getCartonId(): Long {
        return arguments?.getLong("id") ?: 0L
    }
}
