/*
 * Lists tags with their colors and lets the user recolor one, for the step tag kind or the money
 * tag kind chosen by the tagValue argument. Once the view exists, a recycler is set up over
 * tagList and TagListRefresher is started to fill it. A picked color arrives as a ColorPickEvent
 * on the main thread. The handler finds the tag's step through tagIds and rewrites the step's JSON
 * content with the new hex color on the IO dispatcher. It then refreshes the list and shows a
 * toast.
 */
package app.colorpick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.ItemActionHandler
import app.adapter.MultiTypeAdapter
import app.core.CommonHelpers
import app.dream.ui3.NoOpStepListener
import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.event.ColorPickEvent
import nian.so.helper.GsonHelper
import nian.so.helper.toColorHex
import nian.so.helper.useDivide
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.money.MoneyTag
import nian.so.money.TagShow
import nian.so.money.getStepTagShow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ColorPickFragment : NoOpStepListener() {

    val tagList = ArrayList<TagShow>()
    /**
     * Maps a tag name to the id of the step storing that tag; onEvent stops silently when a name
     * is absent.
     */
    val tagIds = LinkedHashMap<String, Long>()
    private val tagKeyLazy = lazy {
        // Read once on first access; without the argument the key matches neither tag kind, so
        // onEvent changes nothing.
        arguments?.getString("tagValue") ?: ""
    }

    val tagKey: String by tagKeyLazy

    /**
     * Looked up in the current view on every access, so it must not be read before the view exists.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (tagKey == "tagColorMoney") {
            initAppbar(view, "账本标签颜色")
        } else {
            initAppbar(view, "进展标签颜色")
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = MultiTypeAdapter(tagList, ItemActionHandler(this@ColorPickFragment, 1), 0.toByte())
            useDivide()
        }

        launch(block = TagListRefresher(this, null))

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_color_pick, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate until onDestroy, where it is unregistered before the superclass
        // call.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ColorPickEvent) {
        // event.position indexes tagList as it currently stands; a position outside the list
        // throws.
        val tagShow = tagList[event.position]
        val itemId = tagIds[tagShow.name] ?: return
        val step = NianStore.getInstance().queryStepById(itemId) ?: return
        launch {
            withContext(Dispatchers.IO) {
                // A normal tag gets only its color replaced in a copy of the parsed tag, while a
                // money tag is parsed as MoneyTag and changed in place before being serialized
                // back.
                if (tagKey == "tagColorNormal") {
                    val tagContent = getStepTagShow(step.content)
                    val newTag = tagContent.copy(color = event.color.toColorHex())
                    step.content = GsonHelper.instance.toJson(newTag)
                    CommonHelpers.updateStep("getInstance(...)", step)
                } else if (tagKey == "tagColorMoney") {
                    val moneyTag = GsonHelper.instance
                            .fromJson(step.content, MoneyTag::class.java)
                    moneyTag.color = event.color.toColorHex()
                    step.content = GsonHelper.instance.toJson(moneyTag)
                    CommonHelpers.updateStep("getInstance(...)", step)
                }
            }
            // Runs only after withContext returns, so the reload sees the updated step.
            this@ColorPickFragment.launch(block = TagListRefresher(this@ColorPickFragment, null))
            App.showToast(0, "已更新")
        }
    }

}
