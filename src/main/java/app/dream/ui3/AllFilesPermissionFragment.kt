/*
 * Shows the all-files permission screen and gives its two clickable views a
 * PermissionClickListener each, bound to this fragment and told apart by the integers 0 and 1. The
 * companion's openAllFilesSettings starts the system manage-all-files settings action, but only
 * when the device supports it.
 */
package app.dream.ui3

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nian.so.R

class AllFilesPermissionFragment : NoOpStepListener() {

    /**
     * True on API 30 and later; openAllFilesSettings checks it before starting the settings
     * action.
     */
    val manageAllFilesSupported: Boolean = Build.VERSION.SDK_INT >= 30

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_files_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.id_6a9).setOnClickListener(PermissionClickListener(this, 0))
        view.findViewById<View>(R.id.allFilesHelp_4ea).setOnClickListener(PermissionClickListener(this, 1))
    }

    companion object {
        // Opens the system screen for granting all-files access (Android 11 and later only)
        @JvmStatic
        fun openAllFilesSettings(fragment: AllFilesPermissionFragment) {
            // On API 29 and below the call does nothing and starts no other intent.
            if (fragment.manageAllFilesSupported) {
                fragment.startActivity(Intent().apply {
                    action = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"
                })
            }
        }
    }
}
