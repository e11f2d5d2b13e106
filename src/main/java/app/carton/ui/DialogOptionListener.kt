/*
 * Turns a dialog button click into one of many actions, chosen by the kind given at construction:
 * kinds 0 to 15 each have their own branch, and any other value falls to the image-delete branch.
 * Each branch casts owner and payload to the types it expects, so a mismatched pairing throws
 * ClassCastException only when the button is clicked. Most branches hand a delete, import or copy
 * job to CoroutineLauncher.launch with the owner as scope and a trailing 3, while kinds 0 and 1
 * use the fragment's own launch. Kinds 11 to 14 instead build an RxJava Observable that does its
 * work on the io scheduler and delivers results on the main thread, and the owner keeps the
 * subscription.
 */
package app.carton.ui

import android.content.DialogInterface
import kotlinx.coroutines.launch
import android.view.View
import app.actions.ChatSelectFragment
import app.actions.DeleteChatsAction
import app.adapter.ErrorConsumer
import app.coroutines.CoroutineLauncher
import app.money.ui.CartonFragment
import app.money.ui.CartonItem
import app.money.ui.DeleteAndNotifyTask
import app.money.ui.StepMoneyFragment
import app.money.ui.TagDeleteCoroutine
import app.money.ui.tagDeleteRefreshCoroutine
import app.tag.ArgumentsLambda
import nian.so.model.NianImage
import app.tag.DeleteTagThenNotifyJob
import app.tag.TagFragment
import app.template.deleteStep
import app.template.TemplateListFragment2
import app.template.TemplateShow
import app.dream.ui2.ImportDataJob
import app.dream.ui2.ImportFragment2
import app.dream.ui3.BaseNianActivity
import app.dream.ui3.BaseStepFragment
import app.dream.ui3.CopyFileTask
import app.dream.ui3.DeleteImagesWithProgressTask
import app.dream.ui3.DreamActionCallback
import app.dream.ui3.DreamDialogs
import app.dream.ui3.ResultCallbackLambda
import app.dream.ui3.StepBaseActivity
import app.dream.ui3.StepDreamIdUpdater
import app.dream.ui3.StorageImageFragment
import app.link.sort.EventListenerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import app.fenronor.ui.FenronorUiCallback
import app.toast.Toasts
import io.reactivex.Observable
import app.settings.LabSettingsFragment
import io.reactivex.schedulers.Schedulers
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCartonShow
import nian.so.helper.setUserDayStart
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA
import nian.so.money.TagShow
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamSelected
import nian.so.view.component.StepItemFragment

/**
 * The meaning of owner and payload depends on kind, so all three must be supplied as a matching
 * set by whoever creates the listener.
 */
class DialogOptionListener
    (val owner: Any, val payload: Any, val kind: Int) : DialogInterface.OnClickListener {
    // res is the index of the clicked item or button; only kind 7 reads it, and every other branch
    // acts the same whichever button was pressed.
    override fun onClick(arg: DialogInterface, res: Int) {
        when (kind) {
            0 -> {
                val fragment = owner as DreamListFragment
                val selectedTheme = payload as ItemOfCartonShow
                // Unlike kind 1, this branch passes the coroutine object itself as the block
                // instead of wrapping it in a lambda.
                fragment.launch(block = app.carton.ui.DeleteStepCoroutine(fragment, selectedTheme))
                return
            }
            1 -> {
                val fragment = owner as DreamListFragment
                val carton = payload as CartonShow
                fragment.launch { DeleteCartonCoroutine(fragment, carton) }
                return
            }
            2 -> {
                val fragment = owner as ChatSelectFragment
                val message = payload as ArrayList<*>
                // The cast to ArrayList<Any> is unchecked, so the element types in the list are
                // not verified here.
                @Suppress("UNCHECKED_CAST")
                CoroutineLauncher.launch(fragment, null,
                    { DeleteChatsAction(fragment, message as ArrayList<Any>)() }, 3
                )
                return
            }
            3 -> {
                val fragment = owner as CartonFragment
                val budget = payload as CartonItem
                CoroutineLauncher.launch(fragment, null,
                    DeleteAndNotifyTask(fragment, budget, null), 3
                )
                return
            }
            4 -> {
                val fragment = owner as StepMoneyFragment
                val successMessage = payload as CartonItem
                CoroutineLauncher.launch(fragment, null,
                    TagDeleteCoroutine(fragment, successMessage), 3
                )
                return
            }
            5 -> {
                val tags = owner as MoneyTagManagerA
                val tag = payload as MoneyTag
                CoroutineLauncher.launch(tags, null,
                    { tagDeleteRefreshCoroutine(tags, tag) }, 3
                )
                return
            }
            6 -> {
                val listener = owner as StepItemFragment
                val value = payload as Step
                // The delete is forwarded to the fragment's click listener; if none is set, the
                // click does nothing.
                val clickListener = listener.clickListener
                if (clickListener != null) {
                    clickListener.onItemDelete(value)
                }
                return
            }
            7 -> {
                val fragment = owner as LabSettingsFragment
                val errorMessages = payload
                val errorMessages_2 = errorMessages as Array<String>
                // The toast appears before the choice is applied, and for any res. Only res 0 and
                // 1 change the setting, so another index just shows the toast and dismisses. The
                // payload array needs at least two entries for res 1 to work.
                Toasts.show(0, "重启后生效")
                when (res) {
                    0 -> {
                        fragment.requireActivity().setUserDayStart(errorMessages_2[0])
                        fragment.dayStartValue.text = "0:00am"
                    }
                    1 -> {
                        fragment.requireActivity().setUserDayStart(errorMessages_2[1])
                        fragment.dayStartValue.text = "6:00am"
                    }
                }
                // Kind 7 has no explicit return; it ends here because the when is the last
                // statement.
                fragment.resultCallback?.dismiss()
            }
            8 -> {
                val gridAdapter = owner as TagShow
                val tag = payload as TagFragment
                // The tag name is read on the click thread, before the job is launched.
                val tagName = gridAdapter.name
                val actor = ArgumentsLambda(tag, 1)
                // This job runs in a fresh scope from CoroutineLauncher.newScope(), not in a scope
                // tied to an owner fragment like the other branches.
                CoroutineLauncher.launch(CoroutineLauncher.newScope(), null,
                    { DeleteTagThenNotifyJob({ actor() }, tagName).run() }, 3
                )
                return
            }
            9 -> {
                val fragment = owner as TemplateListFragment2
                val parentStep = payload as TemplateShow
                CoroutineLauncher.launch(fragment, null,
                    { deleteStep(parentStep.stepId) }, 3
                )
                return
            }
            10 -> {
                val fragment = owner as ImportFragment2
                val dreamItem = payload as DreamSelected
                val dream = dreamItem.dream
                // Does nothing while the loading view is visible or there are no import items, so
                // repeated clicks during a running import do not start a second job.
                if (fragment.getLoadingView().visibility == View.VISIBLE || fragment.importItems.isEmpty()) {
                    return
                }
                CoroutineLauncher.launch(fragment, null,
                    { ImportDataJob(fragment, dream).run() }, 3
                )
                return
            }
            11 -> {
                val holder = owner as Dream
                val selected = payload as BaseStepFragment
                // The flag is set on the in-memory Dream before the background write. The write
                // runs on the io scheduler and its result is observed on the main scheduler.
                holder.hide = true
                val source = Observable.create(DreamActionCallback(holder, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ErrorConsumer(27),
                        ErrorConsumer(28)
                    )
                // The subscription is handed to the step fragment so it can be disposed with that
                // fragment.
                selected.addDisposable(source)
                return
            }
            12 -> {
                val holder = owner as Dream
                val selectionMode = payload as StepBaseActivity
                // The lock flag and update time are set on the in-memory Dream before the
                // background write with mode 1 reads it.
                holder.lock = true
                // The time is in whole seconds; integer division truncates, so 5_999 ms becomes 5.
                holder.updateTime = System.currentTimeMillis() / 1000
                val source = Observable.create(DreamActionCallback(holder, 1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // Values go to ErrorConsumer(29), and errors go to an EventListenerAdapter that
                // wraps a FenronorUiCallback for the activity.
                selectionMode.addSubscription(
                    source.subscribe(
                        ErrorConsumer(29),
                        EventListenerAdapter(
                            16,
                            FenronorUiCallback(5, selectionMode)
                        )
                    )
                )
                return
            }
            13 -> {
                val moveScope = owner as Dream
                val apiError = payload as BaseNianActivity
                // Mode 2 of DreamActionCallback runs after hide is set, mirroring kind 11 but with
                // the activity as the subscription owner.
                moveScope.hide = true
                val source = Observable.create(DreamActionCallback(moveScope, 2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                apiError.addSubscription(
                    source.subscribe(
                        EventListenerAdapter(
                            17,
                            FenronorUiCallback(4, apiError)
                        ),
                        EventListenerAdapter(
                            18,
                            ResultCallbackLambda(6)
                        )
                    )
                )
                return
            }
            14 -> {
                val dreamArchiveFragment = owner as DreamMergeActivity
                val selectedModel = payload as Dream
                // The Dream id is converted to Long before being passed to StepDreamIdUpdater,
                // together with the merge activity.
                val id = selectedModel.id.toLong()
                // The progress bar is shown on the click thread before the update is subscribed,
                // so it is visible while the io work runs.
                dreamArchiveFragment.progressBar.visibility = View.VISIBLE
                dreamArchiveFragment.addSubscription(
                    Observable.create(StepDreamIdUpdater(dreamArchiveFragment, id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            EventListenerAdapter(
                                19,
                                dreamArchiveFragment
                            ),
                            DreamDialogs.INSTANCE
                        )
                )
                return
            }
            15 -> {
                val fragment = owner as StorageImageFragment
                val fileName = payload as String
                // The "please wait" toast is shown before the copy is launched.
                Toasts.show(0, "稍等，复制中...")
                CoroutineLauncher.launch(fragment, null,
                    { CopyFileTask(fragment, fileName) }, 3
                )
                return
            }
            else -> {
                // Any kind other than 0 to 15 lands here, so the owner must be a
                // StorageImageFragment and the payload a list of images.
                val fragment = owner as StorageImageFragment
                val images2 = payload as ArrayList<*>
                @Suppress("UNCHECKED_CAST")
                CoroutineLauncher.launch(fragment, null,
                    { DeleteImagesWithProgressTask(fragment, images2 as ArrayList<NianImage>).run() }, 3
                )
                return
            }
        }
    }
}
