/*
 * Handles taps on the dream screen's controls, with one action code fixed per listener. Codes 0
 * and 1 open the dream's image or background. Codes 2 and 3 put action 1 or 2 and the dream's id
 * and name on the fragment's shared serviceIntent and start that service; code 2 also adds the
 * menu's default gap. Code 4 opens an info fragment for the dream, and any other code toggles the
 * reveal target. Code 2 first checks notification permission on Android 13 and later.
 */
package app.clock.edit

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import android.Manifest
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import nian.so.helper.toImageSingle

/**
 * 控件点击监听器
 *
 * @param action 点击操作
 */
internal class DreamActionClickListener(private val fragment: BelmeTraFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.requireActivity().toImageSingle(fragment.dream?.image)
            }

            1 -> {
                fragment.requireActivity().toImageSingle(fragment.dream?.background)
            }

            2 -> {
                // On Android 13 and later a missing notification permission turns this tap into a
                // permission request with request code 100, and the method returns without
                // starting the service, so the user has to tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val context = fragment.requireContext()
                    // 调用方为本进程时才带上包名
                    val packageName =
                        if (Binder.getCallingPid() == Process.myPid()) context.packageName else null
                    // Any result other than 0, the granted value, counts as not granted.
                    if (PermissionChecker.checkPermission(
                            context,
                            Manifest.permission.POST_NOTIFICATIONS,
                            Binder.getCallingPid(),
                            Binder.getCallingUid(),
                            packageName
                        ) != 0
                    ) {
                        ActivityCompat.requestPermissions(
                            fragment.requireActivity(),
                            arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                        return
                    }
                }
                // The same Intent object is reused for every start, so extras from earlier taps
                // stay on it; for example, gap from a code 2 tap is still present when code 3
                // sends it.
                fragment.serviceIntent.putExtra("action", 1)
                fragment.serviceIntent.putExtra("dreamId", fragment.dreamId)
                // dream and dreamMenu are force-unwrapped, so this throws if the dream or its menu
                // has not been loaded.
                fragment.serviceIntent.putExtra("dreamName", fragment.dream!!.name)
                fragment.serviceIntent.putExtra("gap", fragment.dreamMenu!!.clockDefaultGap)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(fragment.requireActivity(), fragment.serviceIntent)
                } else {
                    fragment.requireActivity().startService(fragment.serviceIntent)
                }
            }

            3 -> {
                fragment.serviceIntent.putExtra("action", 2)
                fragment.serviceIntent.putExtra("dreamId", fragment.dreamId)
                fragment.serviceIntent.putExtra("dreamName", fragment.dream!!.name)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(fragment.requireActivity(), fragment.serviceIntent)
                } else {
                    fragment.requireActivity().startService(fragment.serviceIntent)
                }
            }

            4 -> {
                val dreamId = fragment.dreamId
                // This is the BelmeTraFragment from the component package, not the one in this
                // package; it gets the dream id as its only argument and is shown through the
                // fragment's child fragment manager.
                val bottomDreamInfoFragment = nian.so.view.component.BelmeTraFragment()
                val bundle = Bundle()
                bundle.putLong("dreamId", dreamId)
                bottomDreamInfoFragment.arguments = bundle
                bottomDreamInfoFragment.show(fragment.childFragmentManager, "BottomDreamInfoFragment")
            }

            5 -> {
                fragment.toggleRevealTarget()
            }
            else -> {
                fragment.toggleRevealTarget()
            }
        }
    }
}
