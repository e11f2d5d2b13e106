/*
 * A single callable that returns a different lazily computed value for each kind: fragment
 * arguments, views, colors, dark-mode flags, view-model factories and stores. Each branch casts
 * target to the type that kind expects, so a mismatched pair throws ClassCastException when
 * invoked. Kinds 1 and 9 post an EventBus event and return Unit instead. Kinds 21, 23 and 27
 * return an owner itself, while 22, 24 and 28 read the store from the owner held by another
 * provider.
 */
package app.carton.ui

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import nian.so.R
import nian.so.event.ChatChannelUpdateEvent
import nian.so.event.LinkEventDelete
import nian.so.helper.getUserDreamSize
import nian.so.helper.queryDark
import nian.so.money.MoneyTagManagerA
import nian.so.view.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate

import app.buttons.ButtonFragment
import app.actions.ChatChannel
import app.daily.DailyFragment
import app.dreamgrid.DreamGridFragment
import app.dreampicker.ColorSwatch
import app.dreampicker.DreamPickerFragment
import app.dreampicker.GridMetrics
import app.dreamstats.DreamStatsFragment
import app.links.LinkDeleteFragment
import app.links.LinkDreamFragment
import app.stepedit.StepEditFragment
import app.steps.StepDreamFragment
import app.steps.StepListFragment
import app.tags.TagColorFragment
import app.theme.ThemeListFragment
import app.theme.ThemePreviewFragment
import app.theme.ThemeSettingsFragment
import app.viewmodel.ChildStoreHost
import app.viewmodel.DetailStoreHost
import app.viewmodel.EditStoreHost
import app.viewmodel.HistoryStoreOwner
import app.viewmodel.ListStoreHost
import app.viewmodel.SettingsStoreOwner
import app.viewmodel.StatsStoreOwner

/**
 * Lazily supplies a value (argument, view, color or view-model store) for [target], chosen by [kind].
 */
class LazyArgumentProvider(val kind: Int, val target: Any) : () -> Any? {

    override fun invoke(): Any? {
        // Kinds above 28 or below 0 all reach the last branch, which reads the user's dream size
        // from a DreamGridFragment's context.
        when (kind) {
            // Without a default, getLong yields 0 when the key is missing, and -1 comes only when
            // there are no arguments; kinds 2, 6 and 15 pass -1 as the default.
            0 -> return (target as CartonDreamFragment).arguments?.getLong("dreamId") ?: -1L
            1 -> {
                EventBus.getDefault().post(ChatChannelUpdateEvent(2, target as ChatChannel))
                return Unit
            }
            2 -> return (target as StepDreamFragment).arguments?.getLong("dreamId", -1L) ?: -1L
            3 -> return (target as StepListFragment).requireView().findViewById<RecyclerView>(R.id.id_573)
            4 -> return ContextCompat.getColor((target as TagColorFragment).requireContext(), R.color.color_3e8)
            5 -> {
                // Keeps hue and value and scales saturation to 60%, e.g. 1.0 becomes 0.6, giving a
                // paler color.
                val color = (target as ColorSwatch).color
                val hsv = FloatArray(3)
                Color.colorToHSV(color, hsv)
                hsv[1] *= 0.6f
                return Color.HSVToColor(hsv)
            }
            6 -> return (target as DreamPickerFragment).arguments?.getLong("dreamId", -1L) ?: -1L
            7 -> {
                val metrics = target as GridMetrics
                // Integer division: size 62 gives 62/31*12 = 24, plus start and end; any size
                // below 31 adds 0.
                return metrics.size / 31 * 12 + metrics.start + metrics.end
            }
            8 -> return (target as LinkDreamFragment).arguments?.getLong("dreamId") ?: -1L
            9 -> {
                EventBus.getDefault().post(
                    LinkEventDelete((target as LinkDeleteFragment).arguments?.getLong("stepId") ?: -1L)
                )
                return Unit
            }
            10 -> return (target as StepEditFragment).arguments?.getLong("stepId") ?: -1L
            11 -> return (target as Fragment).defaultViewModelProviderFactory
            12 -> return (target as ThemePreviewFragment).requireContext().queryDark()
            13 -> {
                val activity = (target as ThemeSettingsFragment).activity
                return (activity as BaseActivity).queryDark()
            }
            14 -> {
                val activity = (target as ThemeListFragment).activity
                return (activity as BaseActivity).queryDark()
            }
            15 -> return (target as DreamStatsFragment).arguments?.getLong("dreamId", -1L) ?: -1L
            16 -> return (target as MoneyTagManagerA).findViewById<RecyclerView>(R.id.id_573)
            17 -> {
                val arguments = (target as DailyFragment).arguments
                // Null when there are no arguments or the date is missing or blank; a non-ISO
                // string throws from LocalDate.parse.
                var date: LocalDate? = null
                if (arguments != null) {
                    val string = arguments.getString("date")
                    if (string != null && !string.isBlank()) {
                        date = LocalDate.parse(string)
                    }
                }
                return date
            }
            // Needs the fragment's view to exist, since the cast to MaterialButton fails on null.
            18 -> return (target as ButtonFragment).view?.findViewById<View>(R.id.id_6a9) as MaterialButton
            19 -> return (target as ChildStoreHost).owner.viewModelStore
            20 -> return (target as ListStoreHost).owner.viewModelStore
            21 -> return target as SettingsStoreOwner
            // The nested provider's target must be a SettingsStoreOwner; kinds 24 and 28 do the
            // same for stats and history owners.
            22 -> return ((target as LazyArgumentProvider).target as SettingsStoreOwner).viewModelStore
            23 -> return target as StatsStoreOwner
            24 -> return ((target as LazyArgumentProvider).target as StatsStoreOwner).viewModelStore
            25 -> return (target as DetailStoreHost).owner.viewModelStore
            26 -> return (target as EditStoreHost).owner.viewModelStore
            27 -> return target as HistoryStoreOwner
            28 -> return ((target as LazyArgumentProvider).target as HistoryStoreOwner).viewModelStore
            else -> return (target as DreamGridFragment).context.getUserDreamSize()
        }
    }
}
