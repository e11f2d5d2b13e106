/*
 * Bottom dialog offering one button per kind of new dream; each click opens the matching creation
 * screen from the host activity, then closes the dialog. onCreateView inflates the layout and
 * onViewCreated wires the nine buttons, so the listeners exist only once the view is built. Every
 * handler goes through activity?.let, so a click that arrives with no host activity skips
 * navigation but still dismisses.
 */
package nian.so.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import nian.so.helper.toNewBookDream
import nian.so.helper.toNewClockDream
import nian.so.helper.toNewDream
import nian.so.helper.toNewHabitDream
import nian.so.helper.toNewMarkdownDream
import nian.so.helper.toNewMoneyDream
import nian.so.helper.toNewToolDream
import nian.so.view.component.BaseBottomDialog

import sa.nian.so.R

class NewDreamDialog: BaseBottomDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is ignored; the returned view always comes from dialog_newdream.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_newdream, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.normalDream).setOnClickListener {
            // Plain and to-do dreams share toNewDream and differ only in the second argument, 0
            // here and 1 for to-do; both pass -1L first.
            activity?.let { it.toNewDream(-1L, 0) }
            dismiss()
        }
        view.findViewById<View>(R.id.todoDream).setOnClickListener {
            activity?.let { it.toNewDream(-1L, 1) }
            dismiss()
        }
        view.findViewById<View>(R.id.moneyDream).setOnClickListener {
            activity?.let { it.toNewMoneyDream() }
            dismiss()
        }
        view.findViewById<View>(R.id.habitDream).setOnClickListener {
            activity?.let { it.toNewHabitDream() }
            dismiss()
        }
        view.findViewById<View>(R.id.clockDream).setOnClickListener {
            activity?.let { it.toNewClockDream() }
            dismiss()
        }
        view.findViewById<View>(R.id.bookDream).setOnClickListener {
            activity?.let { toNewBookDream(it) }
            dismiss()
        }
        view.findViewById<View>(R.id.mdDream).setOnClickListener {
            activity?.let { toNewMarkdownDream(it) }
            dismiss()
        }
        view.findViewById<View>(R.id.introspectDream).setOnClickListener {
            // Introspect and link dreams reuse toNewToolDream, told apart only by the tag string.
            activity?.let { it.toNewToolDream(tag = "introspect") }
            dismiss()
        }
        view.findViewById<View>(R.id.linkDream).setOnClickListener {
            activity?.let { it.toNewToolDream(tag = "link") }
            dismiss()
        }
    }

    companion object{
        /**
         * Builds and shows a fresh dialog under the tag NewDreamDialog; it returns nothing, so
         * callers get no handle to the dialog.
         */
        fun instance(activity: FragmentActivity) {
            NewDreamDialog().show(activity.supportFragmentManager, "NewDreamDialog")
        }
    }
}
