/*
 * Shows a dialog for naming a money tag and choosing its icon from a grid. onViewCreated turns
 * iconNames into IconItems in order and shows them five per row through MultiTypeAdapter2 with
 * ActionHandler(15, this). It wires submit to ClickHandler code 0 and cancel to code 1. The
 * companion's updateTags replaces initialTag with the typed name in every money step that lists
 * it, then reports how many steps changed. initialTag, inputField and tagKey are the state shared
 * with updateTags and TagRenameCoroutine.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ActionHandler
import app.adapter.MultiTypeAdapter2
import app.core.AppDispatchers
import app.core.CommonHelpers
import nian.so.helper.AppHelpers
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.StepWithDream
import nian.so.helper.useAccentColor
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.view.component.ScopedDialogFragment

class TagEditFragment : ScopedDialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var iconAdapter: MultiTypeAdapter2
    lateinit var rootView: View
    lateinit var title: TextView
    lateinit var submit: MaterialButton

    /**
     * Holds the old tag name from the "value" argument, or an empty string when it is absent.
     * updateTags and TagRenameCoroutine look for exactly this string.
     */
    val initialTag by lazy {
        arguments?.getString("value") ?: ""
    }

    /**
     * Looked up through rootView, so it must not be read before onViewCreated assigns rootView, or
     * the lateinit access throws.
     */
    val inputField by lazy {
        rootView.findViewById(R.id.inputContent) as AppCompatEditText
    }

    /** The icon of the tag being edited; it shows the icon picked in the grid. */
    val helperLazy = lazy { MoneyFieldLookup(this, 0).invoke() as ImageView }

    /**
     * Holds one item per iconNames entry, in the same order, so grid position i stands for
     * iconNames[i].
     */
    val iconItems = ArrayList<IconItem>()
    /**
     * Starts empty and is passed as the key to updateMoneyTag by TagRenameCoroutine.
     */
    var tagKey: String = ""

    /**
     * Icon resource names in grid order; reordering them changes which position each icon has in
     * the grid.
     */
    val iconNames = arrayOf(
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
        "round_fruit_yingtao_white_18",
        "round_fruit_juzi",
        "round_fruit_apple"
    )

    companion object {
        // Reads the new name before switching to the IO dispatcher, so the view is read in the
        // caller's context.
        suspend fun updateTags(fragment: TagEditFragment) {
            val newName = fragment.inputField.text.toString()

            // c is the number of steps whose tags were rewritten, not the number of tags.
            val c = withContext(AppDispatchers.io) {
                val store = NianStore.getInstance()
                val all = store.queryMoneySteps()
                var count = 0
                all.forEach { stepWithDream: StepWithDream ->
                    val old = stepWithDream.step
                    val stepContent = old.getMoneyContent()
                    // Splits on commas and drops blank pieces, so "food,,taxi," gives [food,
                    // taxi]. A piece such as " food" is not blank and keeps its space, so it does
                    // not match "food".
                    val tags = stepContent.tags.split(",")
                    val tagList = ArrayList<String>()
                    tags.forEach {
                        if (!it.isBlank()) {
                            tagList.add(it)
                        }
                    }

                    val temp = tagList.toMutableList()
                    // The match is exact string equality. remove drops only the first match, and
                    // the new name is added at the end. Renaming food to meal in [food, taxi]
                    // gives [taxi, meal].
                    if (temp.contains(fragment.initialTag)) {
                        // remove initialTag
                        temp.remove(fragment.initialTag)
                        // put newName into temp
                        temp.add(newName)

                        // new tags content
                        var tagsValue = ""
                        // Adds a comma before each tag and then strips the first one: [taxi, meal]
                        // becomes ",taxi,meal" and then "taxi,meal".
                        temp.forEach {
                            tagsValue += "," + it
                        }

                        val finalTagsValue = tagsValue.removePrefix(",")
                        stepContent.tags = finalTagsValue
                        // The whole money content is serialized back to JSON, so its other fields
                        // are written again together with the new tags.
                        old.content = GsonHelper.getInstance().toJson(stepContent)
                        count++

                        CommonHelpers.update(old)
                    }
                }
                count
            }

            // The toast includes the count c of steps changed.
            App.instance.showToast("已更新标签($c" + "个)")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_edit_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        recyclerView = view.findViewById(R.id.recyclerView)
        title = view.findViewById(R.id.title)
        submit = view.findViewById(R.id.submit)
        submit.useAccentColor()

        // A blank initialTag leaves the layout's own title and button text. Otherwise the title
        // shows the old name.
        if (!initialTag.isBlank()) {
            title.text = "修改标签($initialTag)"
            submit.text = "确认修改"
        }

        // Clearing first keeps the list from doubling if the view is created again for the same
        // fragment instance.
        iconItems.clear()

        iconNames.forEachIndexed { index, iconName ->
            iconItems.add(IconItem(iconName))
        }

        iconAdapter = MultiTypeAdapter2(
            recyclerView.context,
            iconItems,
            ActionHandler(15, this)
        )

        // Five icons per row; the adapter fills the rows in the order of iconNames.
        val gridLayoutManager = GridLayoutManager(activity, 5)

        recyclerView.run {
            layoutManager = gridLayoutManager
            adapter = iconAdapter
        }

        recyclerView.adapter?.notifyDataSetChanged()

        // The codes 0 for submit and 1 for cancel tell ClickHandler which button was pressed.
        submit.setOnClickListener(ClickHandler(this, 0))
        view.findViewById<View>(R.id.cancel).setOnClickListener(ClickHandler(this, 1))
    }
}
