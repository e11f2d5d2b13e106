/*
 * Bottom sheet for editing the stored add-dream title setting, prefilled from
 * getUserAddDreamTitle. On submit the text is checked and stored through setUserAddDreamTitle. It
 * is then posted as an AddDreamTitleSettingEvent on the default EventBus, and the sheet closes
 * after a short pause. The coroutines are started with launch on the dialog itself, which relies
 * on BaseBottomDialog providing a scope.
 */
package nian.so.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nian.so.App
import nian.so.helper.AddDreamTitleSettingEvent
import nian.so.helper.getUserAddDreamTitle
import nian.so.helper.setUserAddDreamTitle
import nian.so.helper.showKeyboard
import nian.so.helper.useAccentColor
import nian.so.view.component.BaseBottomDialog

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class DreamTitleSettingDialog : BaseBottomDialog() {

    private var ok: MaterialButton? = null
    private var content: EditText? = null

    companion object {
        /**
         * Shows a new sheet under the tag "DreamTitleSettingDialog". Because show returns Unit,
         * instance returns nothing usable.
         */
        fun instance(activity: FragmentActivity) = DreamTitleSettingDialog()
                .show(activity.supportFragmentManager, "DreamTitleSettingDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's view is discarded, and this layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_add_dream_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(R.id.content)
        ok = view.findViewById(R.id.submit)
        ok?.useAccentColor()
        content?.useAccentColor()
        val str = context?.getUserAddDreamTitle()
        // Only a non-empty saved title is filled in, and the cursor is placed after its last
        // character.
        if (!TextUtils.isEmpty(str)) {
            content?.setText(str ?: "")
            content?.setSelection(str?.length ?: 0)
        }
        ok?.setOnClickListener {
            saveContent()
        }
        launch {
            // The keyboard is requested 300 ms after the view is created.
            delay(300)
            content?.showKeyboard()
        }
    }

    private fun saveContent() {
        val str = content?.text.toString()
        // Empty input only shows a toast and keeps the sheet open. Nothing is stored or posted.
        if (TextUtils.isEmpty(str)) {
            App.toast("这么皮的吗？")
            return
        }
        // The value is stored, then sent in the event so subscribers get it without reading the
        // setting.
        context?.setUserAddDreamTitle(str)
        EventBus.getDefault().post(
            AddDreamTitleSettingEvent(str)
        )
        launch {
            // The toast and the dismiss wait 200 ms after saving.
            delay(200)
            App.toast("保存成功")
            this@DreamTitleSettingDialog.dismiss()
        }
    }
}
