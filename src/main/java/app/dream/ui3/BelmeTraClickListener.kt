/*
 * Handles taps for one quick-entry control against the shared state of a QuickEntryFragment, with
 * the action chosen by the type given at construction. Type BIND_DREAM switches the fragment's
 * userNotify flag and stores it. It then either starts sending a notification step in the
 * fragment's coroutine scope or stops the fragment's service. The other types open a dream list
 * dialog, but BIND_DREDAM_ONE and BIND_DREAM_THREE refuse to do so while userNotify is on.
 */
package app.dream.ui3

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import nian.so.helper.setUserNotify

/**
 * The type is fixed per listener, so each control gets its own instance.
 */
class BelmeTraClickListener(val fragment: QuickEntryFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            BIND_DREAM -> {
                // Only turning the reminder on is checked: both inputs must be non-empty.
                // Otherwise a toast is shown, the switch is set back to off and the flag stays
                // unchanged.
                if (!fragment.userNotify) {
                    if (TextUtils.isEmpty(fragment.contentInput.text.toString())) {
                        AppLogHelper.showToast(
                            0,
                            "没写标题!"
                        )
                        fragment.userNotifySwitch.setChecked(false)
                        return
                    }
                    else if (TextUtils.isEmpty(fragment.titleInput.text.toString())) {
                        AppLogHelper.showToast(
                            0,
                            "没写内容!"
                        )
                        fragment.userNotifySwitch.setChecked(false)
                        return
                    }
                }

                // The flag is flipped before it is stored and applied, so setUserNotify and
                // applyUserNotify both receive the new state.
                fragment.userNotify = !fragment.userNotify
                setUserNotify(fragment.requireActivity(), fragment.userNotify)
                fragment.applyUserNotify(fragment.userNotify)
                if (fragment.userNotify) {
                    fragment.launch {
                        fragment.sendNotificationStep()
                    }
                } else {
                    // Turning the reminder off re-enables both inputs and stops the service named
                    // by the fragment's serviceIntent.
                    fragment.contentInput.setEnabled(true)
                    fragment.titleInput.setEnabled(true)
                    fragment.requireActivity().stopService(fragment.serviceIntent)
                    AppLogHelper.showToast(0, "提醒已关闭")
                }
            }
            BIND_DREDAM_ONE -> if (!fragment.userNotify) {
                val activity = fragment.requireActivity()
                val dreamId = fragment.dreamOne?.id
                // Without a loaded dreamOne nothing is shown; the dialog gets the dream id and its
                // display options through its arguments Bundle.
                if (dreamId != null) {
                    val dialog = DreamListDialog()
                    val args = Bundle()
                    args.putLong("id", dreamId)
                    args.putBoolean("needHead", true)
                    args.putInt("dreamsType", 2)
                    args.putString("headName", "首页")
                    dialog.setArguments(args)
                    dialog.show(activity.supportFragmentManager, "DreamListDialog")
                }
            } else {
                AppLogHelper.showToast(0, "需要先关闭通知")
            }
            // Types two to five, and every type not matched here, open the list through
            // DreamDialogs with a dream id that may be null; only THREE checks userNotify first.
            BIND_DREAM_TWO -> DreamDialogs.showDreamList(fragment.requireActivity(), fragment.dreamTwo?.id,
                11, 16)
            BIND_DREAM_THREE -> if (!fragment.userNotify) {
                DreamDialogs.showDreamList(fragment.requireActivity(),
                    fragment.dreamThree?.id,
                    7, 16)
            } else {
                AppLogHelper.showToast(0, "需要先关闭通知")
            }
            BIND_DREAM_FOUR -> DreamDialogs.showDreamList(fragment.requireActivity(),
                fragment.dreamFour?.id,
                8, 16)
            BIND_DREAM_FIVE -> DreamDialogs.showDreamList(fragment.requireActivity(),
                fragment.dreamFive?.id,
                9, 16)
            else -> DreamDialogs.showDreamList(fragment.requireActivity(),
                fragment.dreamSix?.id,
                10, 16)
        }
    }

    /**
     * Codes for the constructor's type argument; any other value selects the dreamSix branch.
     */
    companion object {
        const val BIND_DREAM: Int = 0
        const val BIND_DREDAM_ONE: Int = 1
        const val BIND_DREAM_TWO: Int = 2
        const val BIND_DREAM_THREE: Int = 3
        const val BIND_DREAM_FOUR: Int = 4
        const val BIND_DREAM_FIVE: Int = 5
    }
}
