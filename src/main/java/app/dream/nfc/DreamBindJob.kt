/*
 * Loads the dream for the activity's `dreamId` on the IO dispatcher into `activity.dream`, then
 * fills the hint text, status image, menu and write button from it on the calling dispatcher.
 * `activity.dream`, `dreamMenu`, `dreamPresenter` and `tagShows` are shared activity state that
 * this job writes and later code reads. When the dream's tags are exactly "clock", it also shows a
 * two-column tag grid. A coroutine on the activity's scope then reloads the step tags on IO and
 * rebuilds that grid.
 */
package app.dream.nfc

import nian.so.base.visible
import nian.so.base.gone
import nian.so.base.invisible
import android.content.res.ColorStateList
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.ActionHandler
import app.habit.ui.HabitReminderUtils
import app.tag.TagListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryStepTags
import nian.so.nfc.DiscoveredNfcA
import nian.so.model.queryDreamById
import nian.so.money.getStepTagShow

class DreamBindJob(
    private val activity: DiscoveredNfcA
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // `withContext` suspends until the lookup finishes, so `activity.dream` is set before it
        // is read on the next line.
        withContext(Dispatchers.IO)
        { loadTagColors(activity) }
        val FString = activity.dream
        // The hint is shown when there is no dream or no menu for it.
        FString?.let {
            activity.hintView.text = FString.name
            loadImage(activity.statusView, FString.image)
            // `dreamMenu` is only assigned when a dream exists; with no dream it keeps whatever
            // value the activity already held, and the colour choice below reads it.
            activity.dreamMenu = HabitReminderUtils.parseMenu(FString.getSExt2())
            activity.writeButton.isEnabled = false
            activity.dreamMenu?.let {
                // A dream without a menu colour keeps the accent set below.
                if (it.color.isNotBlank()) activity.writeButton.backgroundTintList = ColorStateList.valueOf(
                    it.color.getStrColor()
                )
            }
        } ?: run {
            activity.hintView.text = "请在记本详情页右上角点击 NFC 按钮\n再将手机靠近 NFC 卡片"
            // `invisible` keeps the button's layout space, unlike `gone`.
            activity.writeButton.invisible()
        }
        // Runs after both branches, so a non-blank menu colour wins over the store accent. For
        // example, a blank or absent menu colour falls back to `ThemeStore.storeAccentColor`.
        activity.writeButton.useAccentColor(
            if (!activity.dreamMenu?.color.isNullOrBlank()) activity.dreamMenu!!.color.getStrColor() else ThemeStore.storeAccentColor
        )
        // A missing dream or null tags become "", so only an exact "clock" tag enables the list.
        val dream: String? = activity.dream?.tags ?: ""
        if ((dream ?: "") == "clock") {
            activity.titleView.layoutManager = GridLayoutManager(activity, 2)

            val recyclerView = activity.titleView
            // The click callback maps the item back to a position with `indexOf`, which gives the
            // first equal entry, or -1 if the item is gone.
            activity.dreamPresenter = TagListAdapter(
                activity.tagShows,
                recyclerView.context,
                null,
                { ActionHandler(18, activity).invoke(activity.tagShows.indexOf(it)) }
            )
            recyclerView.adapter = activity.dreamPresenter
            // This is launched on the activity's own scope, not the `scope` parameter, so it
            // outlives this job's return.
            activity.launch {
                val loadSteps = withContext(Dispatchers.IO) {
                    queryStepTags(NianStore.getInstance())
                }
                // The list is cleared before refilling so repeated loads do not duplicate entries;
                // the adapter holds this same list.
                activity.tagShows.clear()
                if (!loadSteps.isEmpty()) {
                    for (tag in loadSteps) {
                        activity.tagShows.add(getStepTagShow(tag.content).also {
                            // Every rebuilt tag starts unselected.
                            it.selected = false
                        })
                    }
                }

                // Runs on the launching dispatcher only after the list has been rebuilt.
                activity.dreamPresenter?.notifyDataSetChanged()
            }
        }
    }
}

/** Reads the dream that the screen was opened for (the "dreamId" extra), before its views are bound. */
private fun loadTagColors(activity: DiscoveredNfcA) {
    activity.dream = NianStore.getInstance().queryDreamById(activity.dreamId)
}
