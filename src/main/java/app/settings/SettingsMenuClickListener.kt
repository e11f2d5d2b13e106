/*
 * Handles taps on the about screen's entries, with the integer kind given at construction choosing
 * one fixed action per listener. Most kinds open a tool-center screen named by a string key, or a
 * documentation URL, on the fragment's activity. A few kinds show a popup menu anchored on the
 * tapped view, refresh the day/night look, or open the history page for today. Popup choices are
 * passed on to FragmentMenuItemListener together with a mode number that identifies which menu it
 * came from.
 */
package app.settings

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.dream.ui3.DayNightModeTask
import app.dream.ui3.StepBaseActivity
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.getDrawableMap
import nian.so.helper.openUrl
import nian.so.helper.toAppStorageImage
import nian.so.helper.toNotify
import nian.so.helper.toHistoryDay
import nian.so.helper.toToolCenter
import org.threeten.bp.LocalDate

// kind selects the entry this listener is bound to
class SettingsMenuClickListener(
    private val fragment: AboutFragment,
    private val kind: Int
) : View.OnClickListener {

    /**
     * Branches that use getActivity()?.let do nothing when the fragment is detached. Branches that
     * call requireActivity() throw IllegalStateException instead, and the popup branches also need
     * a non-null view because of v!!.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 0 through 8 open fixed destinations, and every one except 7 goes through
            // toToolCenter with its own key.
            0 -> fragment.getActivity()?.let { it.toAppStorageImage() }
            1 -> fragment.getActivity()?.let { it.toToolCenter("fenronor") }
            2 -> fragment.getActivity()?.let { it.toToolCenter("Summary") }
            3 -> fragment.getActivity()?.let { it.toToolCenter("reviews") }
            4 -> fragment.getActivity()?.let { it.toToolCenter("chinaColor") }
            5 -> fragment.getActivity()?.let { it.toToolCenter("replyList") }
            6 -> fragment.getActivity()?.let { it.toToolCenter("nianMedia") }

            // Kinds 7 and 18 open external documentation pages instead of in-app screens.
            7 -> fragment.getActivity()?.let {
                it.openUrl("https://docs.example/doc/first-guide")
            }
            8 -> fragment.getActivity()?.let { it.toToolCenter("photoCalendar") }
            9 -> {
                // The popup is anchored on the tapped view, so a click delivered with a null view
                // would fail here.
                val popupMenu = PopupMenu(fragment.requireActivity(), v!!)
                popupMenu.menuInflater.inflate(R.menu.path_entries, popupMenu.menu)
                // Mode 1 tells FragmentMenuItemListener that the choice came from the path_entries
                // menu; the else branch below passes 0 for add_entries.
                popupMenu.setOnMenuItemClickListener(FragmentMenuItemListener(fragment, 1))
                popupMenu.show()
            }
            10 -> fragment.getActivity()?.let { it.toToolCenter("dream_tag") }

            11 -> fragment.getActivity()?.let { it.toToolCenter("toolOther") }
            12 -> fragment.getActivity()?.let { it.toToolCenter("membership") }
            13 -> fragment.getActivity()?.let { it.toToolCenter("menstruation") }
            14 -> fragment.getActivity()?.let { it.toToolCenter("reminder") }
            15 -> fragment.getActivity()?.let { it.toToolCenter("moodHome") }
            16 -> fragment.getActivity()?.let { it.toToolCenter("toolOther") }
            17 -> fragment.getActivity()?.let { it.toToolCenter("carton") }

            18 -> fragment.getActivity()?.let {
                it.openUrl("https://docs.example/doc/second-guide")
            }

            19 -> {
                val act = fragment.getActivity()
                if (act is StepBaseActivity) {
                    // The shared drawable map is cleared before the theme task runs, so drawables
                    // cached under the old mode are not reused.
                    getDrawableMap().clear()
                    // The task runs in the activity's own coroutine scope and is skipped entirely
                    // when the activity is not a StepBaseActivity, which includes a detached
                    // fragment.
                    act.launch { DayNightModeTask(act).run() }
                }
            }


            20 -> fragment.getActivity()?.let { it.toNotify() }

            21 -> fragment.getActivity()?.let { it.toToolCenter("dreamSort") }
            22 -> fragment.getActivity()?.let { it.toToolCenter("dreamLock") }
            23 -> {
                // Opens the history page for today's local date, read at the moment of the tap.
                fragment.requireActivity().toHistoryDay(LocalDate.now())
            }

            24 -> fragment.getActivity()?.let { it.toToolCenter("setting_info") }
            25 -> fragment.getActivity()?.let { it.toToolCenter("setting_about") }
            26 -> fragment.getActivity()?.let { it.toToolCenter("setting_lab") }

            27 -> fragment.getActivity()?.let { it.toToolCenter("stepUpdateHour") }
            28 -> fragment.getActivity()?.let { it.toToolCenter("setting_backup") }
            else -> {
                // Any kind outside 0 to 28, including negative values, ends here and shows the
                // add_entries menu.
                val popupMenu = PopupMenu(fragment.requireActivity(), v!!)
                popupMenu.menuInflater.inflate(R.menu.add_entries, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(FragmentMenuItemListener(fragment, 0))
                popupMenu.show()
            }
        }
    }
}
