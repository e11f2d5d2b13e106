/*
 * A bottom-sheet dialog that loads one habit check-in step by id, shows its recorded time, and
 * lets the user edit, save or delete the note kept inside the step's JSON content. The companion
 * factory packs the id, date, line spacing and colour into arguments, and the lazy properties read
 * them back. onViewCreated loads the step on the IO dispatcher and then fills the views on Main.
 * Each text change feeds a serialized subject whose debounced output saves the note through
 * preSendInfo, and the submit button saves and then dismisses. Saves and deletion only touch the
 * store once the step field has been filled by that load.
 */
package nian.so.habit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.Dog
import nian.so.helper.GsonHelper
import nian.so.helper.NewStepEvent
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.queryDreamByStepId
import nian.so.model.queryStepById
import nian.so.model.updateStep
import nian.so.music.helper.ThemeStore
import nian.so.helper.useAccentText
import nian.so.view.component.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import sa.nian.so.R

class HabitAddInfoDialog : BaseBottomDialog() {
    lateinit var infoTime: TextView
    lateinit var content: AppCompatEditText
    private lateinit var delete: Button
    /**
     * Looked up through requireView on every access, so it can only be read while the dialog's
     * view exists.
     */
    private val submit: MaterialButton
        get() = requireView().findViewById(R.id.submit)
    /**
     * Cast without a null check, relying on instance always putting a "date" argument.
     */
    private val date by lazy { arguments?.getSerializable("date") as LocalDate }
    /**
     * getLong gives 0 for a missing key, and onViewCreated treats 0 as no step and dismisses.
     */
    val stepId by lazy { arguments?.getLong("stepId") ?: 0L }
    /**
     * getDouble gives 0.0 for a missing key, so the 1.3 fallback applies only when arguments
     * itself is null; the same holds for color below.
     */
    private val lineSpace by lazy { arguments?.getDouble("lineSpace") ?: 1.3 }

    private val needShowList by lazy { arguments?.getBoolean("needShowList") ?: false }

    private val color by lazy { arguments?.getInt("color") ?: ThemeStore.storeAccentColor }

    /**
     * Null until the load in onViewCreated finishes; every write path goes through step?.let, so
     * actions before then skip the store.
     */
    var step: Step? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_habit_add_info, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saves the note once typing has paused
        bus.debounce(600, TimeUnit.MILLISECONDS)
            .subscribe({
                changeText()
            }, {
                it.printStackTrace()
                Dog.e("error $it")
            })
    }

    /**
     * Built during construction, so it already exists when onCreate subscribes; toSerialized
     * delivers onNext calls from different threads one at a time.
     */
    private val bus: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content = view.findViewById(R.id.etInput)
        infoTime = view.findViewById(R.id.infoTime)
        delete = view.findViewById(R.id.deleteCheck)
        content.setLineSpacing(0f, lineSpace.toFloat())

        submit.useAccentText(color)

        submit.setOnClickListener {
            preSendInfo { dismiss() }
        }
        delete.setOnClickListener { deleteCheck() }
        infoTime.setOnClickListener {
        }
        content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The pushed value is ignored; only the timing of emissions feeds the debounce.
                bus.onNext(1)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Shows the plain date at once, and the load below replaces it with the full timestamp.
        infoTime.text = date.toString()




        launch {
            if (stepId == 0L) {
                dismiss()
            } else {
                withContext(Dispatchers.IO) {
                    step = queryStepById(NianStore.getInstance(), stepId)
                    // The !! assumes the query found a step for this id.
                    val habitContent = step!!.content.getHabitContent()
                    val localDateTime = timeToLocalDateTime1000(step!!.createAt)
                    // The displayed time comes from createTime inside the habit content, not from
                    // the step's createAt.
                    val ldT = timeToLocalDateTime1000(habitContent.createTime.toLong())
                    withContext(Dispatchers.Main) {
                        // Type 1 gets an extra suffix after the formatted time.
                        infoTime.text =
                            if (habitContent.type == 1) {
                                "${dfYYYYMMDDHHMMSS.format(ldT)} 补"
                            } else {
                                "${dfYYYYMMDDHHMMSS.format(ldT)}"
                            }
                    }
                    val info = habitContent.info
                    if (!TextUtils.isEmpty(info)) {
                        withContext(Dispatchers.Main) {
                            // setText fires afterTextChanged, so loading a note also queues a
                            // debounced save of the same text.
                            content.setText(info)
                            // Puts the cursor after the loaded note so typing appends to it.
                            content.setSelection(info.length)
                        }
                    }
                    // Waits 200 ms, then raises the keyboard on the main thread.
                    delay(200)
                    withContext(Dispatchers.Main) {
                        content.showKeyboard()
                    }
                }
            }
        }
    }

    private fun changeText() {
        preSendInfo()
    }


    private fun fixRealTime() {
        launch {
            val success = withContext(Dispatchers.IO) {
                var s = false
                step?.let {
                    val habitContent = it.content.getHabitContent()
                    if (habitContent.type != 1) {
                        habitContent.createTime = it.createAt.toString()
                        it.content = GsonHelper.instance.toJson(habitContent)
                        it.updateAt = System.currentTimeMillis() / 1000
                        updateStep(NianStore.getInstance(), it)
                        s = true
                    }
                }
                s
            }
            if (success) {
                EventBus.getDefault().post(NewStepEvent(2))
                App.toast("修正打卡时间")
            } else {
                App.toast("新版打卡无法修正")
            }
            dismiss()
        }


    }

    private fun preSendInfo(block: (() -> Unit)? = null) {
        // The text is read before launching, so the value saved is the one present when the call
        // was made.
        val text = content.text.toString()
        launch {
            val dream = withContext(Dispatchers.IO) {
                step?.let {
                    val habitContent = it.content.getHabitContent()
                    // Only info is replaced, and Gson re-serializes the other habit fields
                    // unchanged.
                    habitContent.info = text
                    it.content = GsonHelper.instance.toJson(habitContent)
                    // updateAt is stored in seconds.
                    it.updateAt = System.currentTimeMillis() / 1000
                    updateStep(NianStore.getInstance(), it)
                }
                // Uses stepId, so this also works before the step query has finished.
                queryDreamByStepId(NianStore.getInstance(), stepId)
            }
            // Runs after the IO write has finished, so the submit button dismisses only once the
            // save is done; it also runs when step is still null.
            block?.invoke()
            // Posted after every call, including when step was null and nothing was written.
            EventBus.getDefault().post(NewStepEvent(2))
        }
    }

    private fun deleteCheck() {
        launch {
            withContext(Dispatchers.IO) {
                step?.let {
                    // Deletes by the loaded step's id; the event, the toast and the dismiss that
                    // follow happen even when step was null.
                    deleteStep(NianStore.getInstance(), it.id)
                }
            }
            EventBus.getDefault().post(NewStepEvent(2))
            App.toast("已删除")
            dismiss()
        }
    }

    companion object {
        fun instance(
            activity: FragmentActivity,
            day: LocalDate,
            stepId: Long,
            lineSpace: Double,
            needShowList: Boolean = false,
            color: Int = ThemeStore.storeAccentColor
        ) {
            // Builds the dialog and shows it right away, returning nothing to the caller.
            HabitAddInfoDialog().apply {
                // These keys must match the ones read by the lazy properties above.
                arguments = Bundle().apply {
                    putSerializable("date", day)
                    putLong("stepId", stepId)
                    putDouble("lineSpace", lineSpace)
                    putBoolean("needShowList", needShowList)
                    putInt("color", color)
                }
            }.show(activity.supportFragmentManager, "HabitAddInfoDialog")
        }
    }
}
