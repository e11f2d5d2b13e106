/*
 * Holds the countdown list screen's state. The item list, the date range filter and the selection
 * each sit in one MutableLiveData that is exposed under two field names, so a post through either
 * name reaches observers of both. today is captured once at construction, and names and
 * pendingItems are plain lists owned by this object. filterSteps hands a step list to
 * CountDownViewModelLoadKt.saveSteps and passes a suspension through unchanged.
 */
package app.countdown.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;



import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.Unit;



import java.util.ArrayList;
import java.util.List;

import nian.so.date.CountDownItemShow;
import nian.so.date.DateRange;

import org.threeten.bp.LocalDate;

import strings.StringUtils;

public final class CountDownViewModel extends ViewModel {
    public final MutableLiveData<DateRange> dateRange;
    public final ArrayList<String> names;
    public final MutableLiveData<List<String>> items;
    public final MutableLiveData<DateRange> mutableDateRange;
    public final MutableLiveData<List<String>> mutableItems;
    public final MutableLiveData<ArrayList<CountDownItemShow>> mutableSelection;
    public final ArrayList<String> pendingItems;
    public final MutableLiveData<ArrayList<CountDownItemShow>> selection;
    public final LocalDate today;

    public CountDownViewModel() {
        // items and mutableItems are one holder, starting with an empty list.
        MutableLiveData<List<String>> liveData = new MutableLiveData<>(new ArrayList<>());
        MutableLiveData<List<String>> liveData2 = liveData;
        this.mutableItems = liveData2;
        this.items = liveData2;
        // dateRange and mutableDateRange share one holder, which starts with a DateRange built
        // from a fixed label.
        MutableLiveData<DateRange> liveData3 = new MutableLiveData<>(new DateRange("全部"));
        this.mutableDateRange = liveData3;
        this.dateRange = liveData3;
        // The selection holder starts with no value, so its observers receive nothing until a list
        // is posted.
        MutableLiveData<ArrayList<CountDownItemShow>> liveData4 = new MutableLiveData<>();
        this.mutableSelection = liveData4;
        this.selection = liveData4;
        // today is fixed when the ViewModel is created, so it keeps that date for as long as the
        // instance lives.
        this.today = LocalDate.now();
        this.names = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
    }

    /**
     * If saveSteps suspends, its marker is returned so the caller suspends as well; any other
     * result is replaced by Unit.
     */
    public final Object filterSteps(ArrayList steps, LambdaContinuation serviceCacheHelper) {
        Object t = CountDownViewModelLoadKt.saveSteps(CountDownViewModel.this, steps, serviceCacheHelper);
        if (t == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return t;
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns a new list with the entries of names, in order, for which StringUtils.isBlank is
     * false; names itself is left as it is.
     */
    public final List getNonBlankNames() {
        Iterable source = names;
        ArrayList nonBlank = new ArrayList();
        for (Object item : source) {
            if (!StringUtils.isBlank((String) item)) {
                nonBlank.add(item);
            }
        }
        return nonBlank;
    }
}
