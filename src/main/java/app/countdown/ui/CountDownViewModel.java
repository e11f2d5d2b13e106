package app.countdown.ui;

import androidx.lifecycle.K_2;
import androidx.lifecycle.z_2;

import app.coroutines.AppDispatchers;

import app.coroutines.CoroutineLauncher;

import app.coroutine.CoroutineSingletons;

import app.coroutine.base.LambdaContinuation;

import app.types.Unit;

import app.collections.ListConstants;

import app.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

import nian.so.date.DateRange;

import org.threeten.bp.LocalDate;

import strings.StringUtils;

public final class CountDownViewModel extends K_2 {
    public final z_2 dateRange;
    public final ArrayList names;
    public final z_2 items;
    public final z_2 mutableDateRange;
    public final z_2 mutableItems;
    public final z_2 mutableSelection;
    public final ArrayList pendingItems;
    public final z_2 selection;
    public final LocalDate today;

    public CountDownViewModel() {
        // items and mutableItems are one holder, starting with ListConstants.EMPTY_LIST.
        z_2 liveData = new z_2(ListConstants.EMPTY_LIST);
        z_2 liveData2 = liveData;
        this.mutableItems = liveData2;
        this.items = liveData2;
        // dateRange and mutableDateRange likewise share one holder.
        z_2 liveData3 = new z_2(new DateRange("全部"));
        this.mutableDateRange = liveData3;
        this.dateRange = liveData3;
        // Unlike the other holders, the selection holder is built with the no-argument constructor
        // and gets no start value.
        z_2 liveData4 = new z_2();
        this.mutableSelection = liveData4;
        this.selection = liveData4;
        // Fixed at construction, so it does not advance to the next day while this view model
        // lives.
        this.today = LocalDate.now();
        this.names = new ArrayList();
        this.pendingItems = new ArrayList();
    }

    public final Object filterSteps(ArrayList steps, LambdaContinuation serviceCacheHelper) {
        // Filtering runs on the IO dispatcher. The suspended marker is passed back so the caller
        // suspends; otherwise the result is Unit.
        Object t = CoroutineLauncher.withContext(AppDispatchers.IO, new FilterStepsCoroutine(CountDownViewModel.this, steps, null), serviceCacheHelper);
        if (t == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return t;
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns names without the entries that StringUtils.isBlank accepts. Every entry must be a
     * String, or the cast throws ClassCastException.
     */
    public final List getNonBlankNames() {
        Iterable source = ListUtils.toIterable(names);
        ArrayList nonBlank = new ArrayList();
        for (Object item : source) {
            if (!StringUtils.isBlank((String) item)) {
                nonBlank.add(item);
            }
        }
        return ListUtils.toList(nonBlank);
    }
}
