package app.step.edit

import app.action.ClickDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.helper.AnimationItem
import nian.so.helper.StepTodoWrap
import nian.so.helper.useAccentColor
import app.dream.ui3.BaseStepFragment

class TodoSortFragment : BaseStepFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_todo_draggable_sort_list, container, false)
    }

    lateinit var dreamMenu: DreamMenu

    override fun onRefreshDataAndView() {

    }

    override fun notifyStepDataSetChanged() {

    }

    /**
     * Null arguments give -1L, while a bundle lacking the key gives 0 from getLong.
     */
    val dreamId: Long by lazy { arguments?.getLong("dreamId") ?: -1L }

    var adapter: StepTodoAdapter? = null

    val todoItems = ArrayList<StepTodoWrap>()

    var recyclerView: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initAppbar(view, "清单项排序")

        recyclerView = view.findViewById(R.id.rv_template_edit_secondary)
        val btnSave = view.findViewById<MaterialButton>(R.id.btn_sort_save)
        btnSave.useAccentColor()
        btnSave.setOnClickListener(ClickDispatcher(23, this))

        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context)

        launch {
            TodoListRefresher.refresh(this@TodoSortFragment)
        }

    }

    val layoutAnimation = AnimationItem("Fall down", R.anim.layout_animation_fall_down)
}
