/*
 * Builds the settings screen from the fragment_preferences layout and connects each menu row to
 * its action. On the first onResume it binds row clicks to SettingsMenuClickListener or
 * ToolCenterClickListener, each with an int kind, and gives the backup row a separate long-press
 * handler. It also fills in the version label and the accent colour swatch, then clears
 * firstResume. Every resume, including the first, rewrites the app-info text, so the uptime shown
 * is current whenever the screen returns.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.actions.ViewClickHandler
import app.dream.ui3.NoOpStepListener
import nian.so.App
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.dfMM_DD_HHMMSS
import nian.so.helper.getDiffString
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.versionCode
import nian.so.helper.versionName
import nian.so.view.component.CustomColorView2

class AboutFragment : NoOpStepListener() {

    /**
     * Starts true and is cleared only at the end of the one-time setup in onResume. If that setup
     * throws first, the flag stays true and the next resume runs it again.
     */
    var firstResume = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment framework attaches the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_preferences, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            // Most rows are looked up under the mainContent container. requireView is safe here
            // because onCreateView has already returned the view before onResume.
            val root = requireView().findViewById<View>(R.id.mainContent)

            // The second argument is a kind code that SettingsMenuClickListener uses to pick the
            // action. The codes are not assigned in layout order, so each row's number must be
            // kept as is.
            root.findViewById<View>(R.id.theme).setOnClickListener(SettingsMenuClickListener(this, 0))
            root.findViewById<View>(R.id.summarySetting_69b).setOnClickListener(SettingsMenuClickListener(this, 2))
            root.findViewById<View>(R.id.customCoverAndTitle).setOnClickListener(SettingsMenuClickListener(this, 13))
            root.findViewById<View>(R.id.calendarSetting).setOnClickListener(SettingsMenuClickListener(this, 19))
            root.findViewById<View>(R.id.feedback).setOnClickListener(SettingsMenuClickListener(this, 20))
            root.findViewById<View>(R.id.developItem).setOnClickListener(SettingsMenuClickListener(this, 22))
            root.findViewById<View>(R.id.announcement).setOnClickListener(SettingsMenuClickListener(this, 23))
            root.findViewById<View>(R.id.tagSetting).setOnClickListener(SettingsMenuClickListener(this, 24))
            root.findViewById<View>(R.id.moneyTagSetting).setOnClickListener(SettingsMenuClickListener(this, 25))
            root.findViewById<View>(R.id.tagColorChange).setOnClickListener(SettingsMenuClickListener(this, 26))
            root.findViewById<View>(R.id.dreamTagSetting_224).setOnClickListener(SettingsMenuClickListener(this, 10))
            root.findViewById<View>(R.id.goodApp).setOnClickListener(SettingsMenuClickListener(this, 21))
            root.findViewById<View>(R.id.stepUpdateHourSetting_69e).setOnClickListener(SettingsMenuClickListener(this, 27))
            root.findViewById<View>(R.id.backupSetting_606).setOnClickListener(SettingsMenuClickListener(this, 28))
            root.findViewById<View>(R.id.otherSetting_6f2).setOnClickListener(SettingsMenuClickListener(this, 29))

            // These four rows use ToolCenterClickListener, where kinds 0–3 each open one
            // tool-center page.
            root.findViewById<View>(R.id.colorConfig).setOnClickListener(ToolCenterClickListener(this, 0))
            root.findViewById<View>(R.id.colorTest).setOnClickListener(ToolCenterClickListener(this, 1))
            root.findViewById<View>(R.id.chatQA).setOnClickListener(ToolCenterClickListener(this, 2))
            root.findViewById<View>(R.id.checkInList).setOnClickListener(ToolCenterClickListener(this, 3))

            root.findViewById<View>(R.id.homeSetting).setOnClickListener(SettingsMenuClickListener(this, 1))
            root.findViewById<View>(R.id.reviewsSetting_5a6).setOnClickListener(SettingsMenuClickListener(this, 3))
            root.findViewById<View>(R.id.calendar).setOnClickListener(SettingsMenuClickListener(this, 4))
            root.findViewById<View>(R.id.lab).setOnClickListener(SettingsMenuClickListener(this, 5))
            root.findViewById<View>(R.id.otherSetting).setOnClickListener(SettingsMenuClickListener(this, 6))
            root.findViewById<View>(R.id.backup).apply {
                setOnClickListener(SettingsMenuClickListener(this@AboutFragment, 7))
                // A long press on the backup row is handled separately from its tap, by
                // ViewClickHandler with code 5 and this fragment.
                setOnLongClickListener(
                    ViewClickHandler(
                        5,
                        this@AboutFragment
                    )
                )
            }
            root.findViewById<View>(R.id.snapshotBtn).setOnClickListener(SettingsMenuClickListener(this, 8))
            root.findViewById<View>(R.id.qaManager).setOnClickListener(SettingsMenuClickListener(this, 9))
            root.findViewById<View>(R.id.garbageBinSetting).setOnClickListener(SettingsMenuClickListener(this, 11))
            root.findViewById<View>(R.id.diaryConfig).setOnClickListener(SettingsMenuClickListener(this, 12))
            root.findViewById<View>(R.id.intentScheduleSetting).setOnClickListener(SettingsMenuClickListener(this, 14))
            root.findViewById<View>(R.id.cardTimeSetting).setOnClickListener(SettingsMenuClickListener(this, 15))
            root.findViewById<View>(R.id.garbageBinSetting).setOnClickListener(SettingsMenuClickListener(this, 16))
            root.findViewById<View>(R.id.loadTestData).setOnClickListener(SettingsMenuClickListener(this, 17))
            root.findViewById<TextView>(R.id.versionInfo).apply {
                setOnClickListener(SettingsMenuClickListener(this@AboutFragment, 18))
                // This local copies the fragment's current activity, which is null if the fragment
                // is detached. That is why the template below uses safe calls.
                val activity = activity
                // Produces two lines, for example versionName 2.0 and versionCode 120 give "v2.0"
                // and "(120)".
                text =
                    "v${activity?.versionName}\n(${activity?.versionCode})"
            }

            // Unlike the rows above, this view is found from the fragment's root view rather than
            // from mainContent. showCircle and setColor run before invalidate, so the redraw uses
            // the circle style with the current theme accent.
            val accentColorView = requireView().findViewById<CustomColorView2>(R.id.accentColor)
            accentColorView.showCircle()
            accentColorView.setColor(ThemeStore.accentColor(requireContext()))
            accentColorView.invalidate()

            firstResume = false
        }

        // This runs on every resume, so the uptime below is recomputed each time the screen comes
        // back.
        val startTime = App.startTime
        // The elapsed milliseconds are divided by 1000 using integer division before
        // getDiffString. For example, 90,500 ms becomes 90 s. The three lines show time in
        // service, the start time as month-day and hour-minute-second, and a reminder to back up
        // data regularly.
        requireView().findViewById<TextView>(R.id.appInfo).text =
            "服务时长: ${getDiffString((System.currentTimeMillis() - startTime) / 1000)}" +
                    "\n启动于: ${timeToLocalDateTime(startTime).format(dfMM_DD_HHMMSS)}" +
                    "\n长期使用，需定期备份数据"
    }

}
