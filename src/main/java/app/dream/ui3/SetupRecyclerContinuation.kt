package app.dream.ui3

import app.actions.ViewClickHandler
import androidx.recyclerview.widget.LinearLayoutManager
import app.link.sort.EventListenerAdapter
import nian.so.R
import nian.so.helper.SpacesItemDecoration
import nian.so.helper.toPixel
import nian.so.view.DreamStepsOfTodoActivity
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers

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
    fab.setOnClickListener(TodoActivityClickListener(2, this))
    fab.setOnLongClickListener(ViewClickHandler(8, this))

    // Rx handling of FAB clicks
    val fabClicks = RxView.clicks(fab).share()
    // The raw clicks are buffered until 200 ms pass without a new one; failures go to
    // DreamDialogs.INSTANCE.
    val timedClicks = fabClicks.debounce(200L, TimeUnit.MILLISECONDS)
    // share() lets one click stream feed both the buffer and its debounce boundary, so a burst of
    // taps arrives as one list: three quick taps give a single list of three, delivered 200 ms
    // after the last.
    fabClicks.buffer(timedClicks)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(EventListenerAdapter(20, this), DreamDialogs.INSTANCE)

    imageView.setOnClickListener(TodoActivityClickListener(0, this))
    descView.setOnClickListener(TodoActivityClickListener(1, this))
    saveSteps(false)
}
