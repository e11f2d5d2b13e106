/*
 * Gathers unrelated callbacks in one class, with the type number choosing how several methods
 * behave. These include Rx-style error, subscription and identity handlers, a preference summary
 * provider, a menu presenter callback that handles nothing, and a fallback id. The companion
 * object holds static helpers. They build progress rows from stored dreams and their steps, draw a
 * one-segment path, and create habit-info and countdown-edit fragments with their argument
 * bundles.
 */
package app.dream

import nian.so.R
import org.reactivestreams.Subscription
import android.content.Context
import android.graphics.Path
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import app.countdown.ui.CountDownEditFragment
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllDreamByType
import nian.so.model.queryStepByDreamId
import nian.so.progress.ProgressDream
import nian.so.progress.ProgressDreamMenu
import nian.so.progress.ProgressShow
import org.threeten.bp.LocalDate

/**
 * [type] selects which of the shared behaviours an instance provides.
 */
class DreamProgressHelper(val type: Int) : MenuPresenter.Callback {

    /**
     * The fragment is not kept; this constructor only fixes the type at 18.
     */
    constructor(fragment: Fragment) : this(18)

    private fun ignoreValue(value: Any?) {}

    private fun ignoreResult(value: Any?) {}

    /**
     * Type 20 maps any id to -1, so getFallbackId(42) gives -1 there and 42 for every other type.
     */
    fun getFallbackId(stepId: Long): Long {
        return when (type) {
            20 -> -1L
            else -> stepId
        }
    }

    override fun onCloseMenu(menu: MenuBuilder, closing: Boolean) {
    }

    /**
     * Returning false leaves opening the submenu to the menu system.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        return false
    }

    /**
     * Type 0 drops the error. Any other type wraps it in OnErrorNotImplementedException and hands
     * it to the global RxJavaPlugins hook, with a NullPointerException as the cause when the value
     * is null.
     */
    fun onError(value: Any?) {
        when (type) {
            0 -> {
            }
            else -> {
                val error = value as Throwable?
                RxJavaPlugins.onError(
                    OnErrorNotImplementedException(
                        "The exception was not handled due to missing onError handler in the subscribe() method call. Further reading: https://github.com/ReactiveX/RxJava/wiki/Error-Handling | " + error,
                        error ?: NullPointerException()
                    )
                )
            }
        }
    }

    /**
     * Requesting Long.MAX_VALUE asks the upstream for unbounded items, so no later request calls
     * are needed.
     */
    fun onSubscribe(subscriber: Subscription) {
        subscriber.request(Long.MAX_VALUE)
    }

    fun identity(value: Any?): Any? {
        return value
    }

    fun onComplete(subscriber: Subscription) {}

    /**
     * Type 13 expects an EditTextPreference and the rest expect a ListPreference.
     * An empty value yields that string resource; otherwise the summary is the current value.
     */
    fun provideSummary(preference: Preference): CharSequence? {
        return when (type) {
            13 -> {
                // A preference of the other class makes this cast throw ClassCastException.
                val editTextPreference = preference as EditTextPreference
                if (TextUtils.isEmpty(editTextPreference.text)) editTextPreference.context.getString(R.string.not_set) else editTextPreference.text
            }
            else -> {
                val listPreference = preference as ListPreference
                if (TextUtils.isEmpty(listPreference.entry)) listPreference.context.getString(R.string.not_set) else listPreference.entry
            }
        }
    }

    fun createEmptyList(): Any {
        return ArrayList<Any?>()
    }

    /**
     * Types 0 and 1 are named after the roles they play; other types keep the default object
     * string.
     */
    override fun toString(): String {
        return when (type) {
            0 -> "EmptyConsumer"
            1 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Shared instances that nothing in this class assigns; they stay null until set from
         * outside.
         */
        @JvmField
        var identityFunction: DreamProgressHelper? = null

        @JvmField
        var emptyConsumer: DreamProgressHelper? = null

        @JvmStatic
        fun loadProgressShows(): ArrayList<ProgressShow> {
            return buildProgressShows(NianStore.getInstance().queryAllDreamByType("progress"))
        }

        @JvmStatic
        fun buildProgressShows(dreams: List<Dream>): ArrayList<ProgressShow> {
            val list = ArrayList<ProgressShow>(dreams.size)
            for (dream in dreams) {
                // Each dream's sExt2 holds its menu as JSON; if Gson yields null, as for a null
                // string, the !! throws and no rows are returned.
                val menu = GsonHelper.getInstance().fromJson(dream.sExt2, ProgressDreamMenu::class.java)!!
                val progressDream = ProgressDream(dream, menu)
                var steps: List<Step> = NianStore.getInstance().queryStepByDreamId(dream.id, true, false)
                if (menu.showStyle) {
                    // only steps pinned to the top
                    steps = steps.filter { it.atTop != 0 }
                }
                // Rows keep the input order of the dreams, in a list presized to their count.
                list.add(ProgressShow(progressDream, steps))
            }
            return list
        }

        @JvmStatic
        fun createLinePath(edge: Float, offset: Float, initialOffset: Float, top: Float): Path {
            val path = Path()
            // One straight segment runs from (edge, offset) to (initialOffset, top), and the path
            // is left open.
            path.moveTo(edge, offset)
            path.lineTo(initialOffset, top)
            return path
        }

        @JvmStatic
        fun showHabitAddInfoDialog(
            activity: FragmentActivity,
            item: LocalDate,
            stepId: Long,
            minute: Double,
            showList: Boolean = false,
            showWeek: Int,
            showScroll: Boolean = false,
            showStats: Boolean = false
        ) {
            // Parameters are stored under differently named keys: minute as lineSpace, showWeek as
            // color, showScroll as showImageButton and showStats as partList.
            val fragment = nian.so.habit.HabitAddInfoDialog()
            val args = Bundle()
            args.putSerializable("date", item)
            args.putLong("stepId", stepId)
            args.putDouble("lineSpace", minute)
            args.putBoolean("needShowList", showList)
            args.putBoolean("showImageButton", showScroll)
            args.putBoolean("partList", showStats)
            args.putInt("color", showWeek)
            fragment.arguments = args
            fragment.show(activity.supportFragmentManager, "HabitAddInfoDialog")
        }

        @JvmStatic
        fun newStepTagFragment(stepId: Long = -1L, tag: String = ""): CountDownEditFragment {
            // The defaults of -1 and an empty tag are stored as given, with the tag under the date
            // key.
            val fragment = CountDownEditFragment()
            val args = Bundle()
            args.putLong("step_id", stepId)
            args.putString("date", tag)
            fragment.arguments = args
            return fragment
        }
    }
}
