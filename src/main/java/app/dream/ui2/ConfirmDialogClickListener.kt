package app.dream.ui2

import android.content.DialogInterface
import kotlinx.coroutines.launch

class ConfirmDialogClickListener(
    private val owner: StepTagFragment,
    private val action: Boolean,
) : DialogInterface.OnClickListener {

    /**
     * Which button was pressed is ignored. applyTagsCoroutine runs in the owner's coroutine scope.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.launch {
            owner.applyTagsCoroutine(action)
        }
    }
}
