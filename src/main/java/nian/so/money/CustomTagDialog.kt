/*
 * Shows a bottom dialog where the user picks an icon from a five-column grid and types a name, to
 * create a money tag or to rename an existing one. The tag passed to `instance` is read back as
 * `tagValue`: blank means create mode, otherwise edit mode. Tapping a grid cell sets
 * `currentIconValue` and the preview image. Submit runs `check`, then `newTagUpdate` or
 * `replaceTagUpdate`. Both paths do their store work on `Dispatchers.IO`, then post a
 * `MoneyTagNewEvent` carrying the chosen icon and dismiss the dialog.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.App
import nian.so.event.MoneyTagNewEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.model.queryMoneyTags
import nian.so.model.updateStep
import nian.so.helper.useAccentColor
import nian.so.helper.useColorTint
import nian.so.view.component.BaseBottomDialog

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class CustomTagDialog : BaseBottomDialog() {

    private lateinit var submit: MaterialButton
    private lateinit var title: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded; the returned view is always the inflated
        // `dialog_custom_tag` layout, which `onViewCreated` then receives as `view`.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_custom_tag, container, false)
    }


    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView

    private lateinit var iconAdapter: CustomIconAdapter

    /**
     * Read once from the arguments and cached; missing arguments or key yield an empty string,
     * which selects create mode.
     */
    private val tagValue by lazy {
        arguments?.getString(TAG_VALUE) ?: ""
    }

    /**
     * Both lazy lookups use `rootView`, so they must not be touched before `onViewCreated` assigns
     * it, or the lateinit access throws.
     */
    private val icon by lazy {
        rootView.findViewById<ImageView>(R.id.iconSelected)
    }
    private val name by lazy {
        rootView.findViewById<AppCompatEditText>(R.id.name)
    }

    /**
     * Mirrors `icons` one entry per index, so the position given by the adapter callback indexes
     * both lists alike.
     */
    private val data = mutableListOf<IconShow>()

    /**
     * Stays empty until a grid cell is tapped, and `check` rejects a blank value, so every submit
     * needs an explicit icon pick, even in edit mode.
     */
    private var currentIconValue = ""
    /**
     * Each entry is a drawable resource name resolved at tap time with `getIdentifier`; array
     * order fixes grid positions, and the chosen string itself is what gets stored and posted.
     */
    private val icons = arrayOf(
        // 支付宝与微信
        "round_white_ali_pay",
        "round_white_wechat_pay_18",
        "round_white_wechat_pay_card_18",

        "round_white_baozi_18",
        "round_white_binggan_18",
        "round_white_chongwu_18",
        "round_white_dan_18",
        "round_white_dianying_18",
        "round_white_gongyi_18",
        "round_white_gouwuche_18",

        "round_white_hongbao_18",
        "round_white_jifen18",
        "round_white_kafei_18",
        "round_white_kuzi_18",

        "round_white_lingshi_18",
        "round_white_mantou_18",
        "round_white_mao_18",
        "round_white_meizhuang_18",

        "round_white_pingpai_18",
        "round_white_qunzi_18",
        "round_white_rou_18",
        "round_white_taobao_18",

        "round_white_wangwang_18",
        "round_white_yifu_18",
        "round_white_yiliao_18",
        "round_white_yingliao_18",
        "round_white_yu_18",

        "round_work_white_18",
        "round_airplanemode_active_white_18",
        "round_attach_file_white_18",

        "round_attachment_white_18",
        "round_battery_full_white_18",
        "round_brightness_medium_white_18",
        "round_cake_white_18",

        "round_call_white_18",
        "round_chat_white_18",
        "round_check_box_outline_blank_white_18",
        "round_check_box_white_18",

        "round_child_care_white_18",
        "round_child_friendly_white_18",
        "round_color_lens_white_18",
        "round_departure_board_white_18",

        "round_directions_bus_white_18",
        "round_directions_car_white_18",
        "round_directions_transit_white_18",
        "round_directions_walk_white_18",

        "round_drafts_white_18",
        "round_emoji_events_white_18",
        "round_emoji_nature_white_18",
        "round_ev_station_white_18",

        "round_face_white_18",
        "round_fastfood_white_18",
        "round_flag_white_18",
        "round_flight_takeoff_white_18",

        "round_golf_course_white_18",
        "round_grade_white_18",
        "round_headset_white_18",
        "round_help_white_18",

        "round_highlight_white_18",
        "round_home_white_18",
        "round_hotel_white_18",
        "round_how_to_vote_white_18",

        "round_import_contacts_white_18",
        "round_insert_emoticon_white_18",
        "round_insert_photo_white_18",
        "round_keyboard_white_18",

        "round_kitchen_white_18",
        "round_laptop_white_18",
        "round_library_music_white_18",
        "round_local_bar_white_18",

        "round_local_cafe_white_18",
        "round_local_dining_white_18",
        "round_local_gas_station_white_18",
        "round_local_grocery_store_white_18",

        "round_local_see_white_18",
        "round_local_shipping_white_18",
        "round_local_taxi_white_18",
        "round_markunread_white_18",

        "round_menu_book_white_18",
        "round_mic_white_18",
        "round_motorcycle_white_18",
        "round_mouse_white_18",

        "round_movie_white_18",
        "round_museum_white_18",
        "round_notes_white_18",
        "round_outlined_flag_white_18",

        "round_pool_white_18",
        "round_print_white_18",
        "round_query_builder_white_18",
        "round_redeem_white_18",

        "round_restaurant_menu_white_18",
        "round_restaurant_white_18",
        "round_router_white_18",
        "round_scanner_white_18",

        "round_school_white_18",
        "round_send_white_18",
        "round_sentiment_satisfied_alt_white_18",
        "round_smoking_rooms_white_18",

        "round_spa_white_18",
        "round_sports_basketball_white_18",
        "round_sports_esports_white_18",
        "round_sports_soccer_white_18",

        "round_stay_current_portrait_white_18",
        "round_store_white_18",
        "round_toys_white_18",
        "round_tram_white_18",

        "round_videocam_white_18",
        "round_vpn_key_white_18",
        "round_watch_white_18",

        "round_ac_unit_18",
        // 水果
        "round_fruit_yingtao_white_18",
        "round_fruit_juzi",
        "round_fruit_apple"
    )

    companion object {

        const val TAG_VALUE = "value"

        // The default empty tag opens the dialog in create mode; a non-empty tag is stored under
        // `TAG_VALUE` and turns on edit mode.
        fun instance(activity: FragmentActivity, tag: String = "") {
            val customTagDialog = CustomTagDialog()
            Bundle().let {
                it.putString(TAG_VALUE, tag)
                customTagDialog.arguments = it
            }
            customTagDialog.show(activity.supportFragmentManager, "CustomTagDialog")
        }
    }

    private fun initIcons() {
        // Clearing first keeps `data` from growing if the view is created again for the same
        // dialog instance.
        data.clear()
        icons.forEach {
            data.add(IconShow(it, false))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        recyclerView = view.findViewById(R.id.recyclerView)
        title = view.findViewById(R.id.title)
        submit = view.findViewById(R.id.submit)

        submit.useAccentColor()

        // Only the title and button text change in edit mode; the name field is not prefilled.
        if (tagValue.isNotBlank()) {
            title.text = "修改标签(" + tagValue + ")"
            submit.text = "确认修改"
        }


        initIcons()
        // The callback receives the tapped position: it marks only that entry selected, resolves
        // the drawable in the `sa.nian.so` package (`getIdentifier` returns 0 when no resource has
        // that name), shows and tints the preview, and refreshes the whole list so the previous
        // cell loses its selection.
        iconAdapter = CustomIconAdapter(recyclerView.context, data) {
            data.forEachIndexed { index, iconShow ->
                iconShow.selected = (index == it)
            }
            val resId = icon.context.resources.getIdentifier(
                icons[it],
                "drawable",
                "sa.nian.so"
            )

            currentIconValue = icons[it]
            icon.setImageResource(resId)
            icon.useColorTint()
            recyclerView.adapter?.notifyDataSetChanged()
        }
        // Five columns, so position 7 lands on the second row, third column.
        recyclerView.layoutManager = GridLayoutManager(activity, 5)
        recyclerView.adapter = iconAdapter
        recyclerView.adapter?.notifyDataSetChanged()

        submit.setOnClickListener {
            // Nothing is written unless all three `check` conditions pass; `tagValue` then picks
            // the path.
            if (check()) {
                if (tagValue.isBlank()) {
                    // 新标签
                    newTagUpdate()
                } else {
                    // 替换标签
                    replaceTagUpdate()
                }
            }
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun newTagUpdate() {
        launch {
            // The IO block returns `hasSame`, so the toast, event and dismiss run after it on the
            // coroutine's original context.
            val hasRepeat = withContext(Dispatchers.IO) {
                val nameStr = name.text.toString()
                val moneyTags = NianStore.getInstance().queryMoneyTags()
                // 如果选择的name不在分类中则添加，在则更新
                val hasSame = moneyTags.any { step ->
                    step.getMoneyTag().value.hasTag(nameStr)
                }
                if (!hasSame) {
                    MoneyStore.insertTag(currentIconValue, nameStr)
                } else {
                    moneyTags.forEachIndexed { _, step ->
                        val moneyTag = step.getMoneyTag()
                        if (moneyTag.value == nameStr) {
                            MoneyStore.updateTag(step, currentIconValue, nameStr)
                        }
                    }
                }
                hasSame
            }
            // The two branches differ only in the toast text; both post the same event and close
            // the dialog.
            if (hasRepeat) {
                App.toast("已更新同名标签")
                EventBus.getDefault().post(MoneyTagNewEvent(currentIconValue))
                dismiss()
            } else {
                App.toast("自定义成功")
                EventBus.getDefault().post(MoneyTagNewEvent(currentIconValue))
                dismiss()
            }
        }
    }

    private fun replaceTagUpdate() {
        launch {
            // Steps referencing the old name are rewritten first; then the category entries
            // themselves are renamed and given the new icon.
            updateStep()
            updateTag()
            EventBus.getDefault().post(MoneyTagNewEvent(currentIconValue))
            dismiss()
        }
    }

    /**
     * Every category entry whose value equals the old `tagValue` gets the new icon and name; if
     * none match, nothing is written.
     */
    suspend fun updateTag() {
        withContext(Dispatchers.IO) {
            // 更新分类表
            val nameStr = name.text.toString()
            val moneyTags = NianStore.getInstance().queryMoneyTags()
            moneyTags.forEachIndexed { _, step ->
                val moneyTag = step.getMoneyTag()
                if (moneyTag.value == tagValue) {
                    MoneyStore.updateTag(step, currentIconValue, nameStr)
                }
            }
        }
    }

    suspend fun updateStep() {
        // The name is read before switching to IO, so the edit field is read on the calling
        // context.
        val nameStr = name.text.toString()
        val result = withContext(Dispatchers.IO) {
            var result = 0
            // 更新item表
            val moneySteps = NianStore.getInstance().queryMoneySteps()
            moneySteps.forEach {
                it.step.let { step ->
                    val content = step.getMoneyContent()
                    // Splitting and dropping blanks normalises stray commas: ",food,,taxi" becomes
                    // ["food", "taxi"].
                    val tags = content.tags.split(",").filterNot { it.isBlank() }.toMutableList()
                    // Continuing the example with old "food" and new "meal": removal leaves
                    // ["taxi"], adding gives ["taxi", "meal"], so the new name always goes to the
                    // end.
                    if (tags.contains(tagValue)) {
                        tags.remove(tagValue)
                        tags.add(nameStr)
                        var tagString = ""
                        tags.forEach {
                            tagString += ",$it"
                        }
                        // The loop prefixes every tag with a comma, giving ",taxi,meal"; dropping
                        // the first comma yields "taxi,meal", and an empty list stays "".
                        tagString = tagString.replaceFirst(",", "")

                        content.tags = tagString
                        step.content = GsonHelper.getInstance().toJson(content)

                        // Counts only the steps actually rewritten; the total is shown in the
                        // toast after the IO block returns.
                        result++
                        NianStore.getInstance().updateStep(step)
                    }
                }
            }
            result
        }
        App.toast("已更新标签(${result}个)")
    }


    /**
     * Checks run in order icon, blank name, then length, and the first failure shows its toast and
     * returns false.
     */
    private fun check(): Boolean {
        // 判断图像选择了没有
        if (currentIconValue.isBlank()) {
            App.toast("没有选择图标")
            return false
        }
        if (name.text.isNullOrBlank()) {
            App.toast("没有填写类别")
            return false
        }
        // Length counts UTF-16 chars, so a two-character name such as "早餐" passes and any name of
        // nine or more characters is rejected.
        if (name.text.toString().length > 8) {
            App.toast("不超过8个汉字")
            return false
        }
        return true
    }
}
