package app.dream.ui3

import app.actions.ViewClickHandler
import androidx.recyclerview.widget.LinearLayoutManager
import app.link.sort.EventListenerAdapter
import nian.so.R
import nian.so.helper.SpacesItemDecoration
import nian.so.helper.toPixel
import nian.so.view.DreamStepsOfTodoActivity
import java.util.concurrent.TimeUnit

suspend fun DreamStepsOfTodoActivity.setupRecyclerContinuation() {
    recyclerView.addItemDecoration(
        SpacesItemDecoration(
            R.dimen.diver_margin.toPixel()
        )
    )
    layoutManager = LinearLayoutManager(recyclerView.getContext())
    recyclerView.layoutManager = layoutManager
    todoAdapter = StepListAdapter(this)
    recyclerView.adapter = todoAdapter
    // Short and long clicks on the fab go to different handlers.
    fab.setOnClickListener(TodoActivityClickListener(2, this))
    fab.setOnLongClickListener(ViewClickHandler(8, this))

    // Rx handling of FAB clicks
    val fabClicks = com.bumptech.glide.d_2.c(fab).i()
    // U1.g_2 combines the raw clicks with a 200 ms variant of the same stream; failures go to
    // defaultErrorHandler.
    val timedClicks = fabClicks.b(200L, TimeUnit.MILLISECONDS)
    U1.g_2(fabClicks, timedClicks, 0)
        .h(M1.b_2.a())
        .j(EventListenerAdapter(20, this), defaultErrorHandler)

    imageView.setOnClickListener(TodoActivityClickListener(0, this))
    descView.setOnClickListener(TodoActivityClickListener(1, this))
    // saveSteps runs only after the adapter and all listeners are attached.
    saveSteps(false)
}
