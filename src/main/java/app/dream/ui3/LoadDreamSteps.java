/*
 * Coroutine block that reloads the owning calendar fragment's dream cache with the shown steps of
 * one day. It queries the store with the fragment's dream id argument, then swaps the results into
 * the fragment's cache list.
 */
package app.dream.ui3;

import java.util.ArrayList;
import java.util.List;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.core.CommonHelpers;
import kotlin.Unit;
import nian.so.helper.StepWithDream;
import nian.so.model.NianStore;
import nian.so.model.NianStoreExtKt;

import org.threeten.bp.LocalDate;

public final class LoadDreamSteps extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final LocalDate date;
    public final CalendarFragment owner;

    public LoadDreamSteps(LocalDate date, CalendarFragment owner, Continuation completion) {
        super(2, completion);
        this.date = date;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadDreamSteps(this.date, this.owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadDreamSteps) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        NianStore store = CommonHelpers.getNianStore($result, "getInstance(...)");
        // Passing date as both bounds limits the query to that one day.
        List<StepWithDream> steps = NianStoreExtKt.queryAllShowStepOfDream(store, this.date, this.date, 0L, this.owner.getDreamIdArg());
        ArrayList cache = this.owner.getDreamsCache();
        // The cache list is cleared in place, and the block returns addAll's result, which is true
        // only when steps is non-empty.
        cache.clear();
        return cache.addAll(steps);
    }
}
