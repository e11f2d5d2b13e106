/*
 * Coroutine body that hides or shows one year in the money book. It updates the owner fragment's
 * hiddenYears from the item's showMonth flag and then calls filterItems. invoke discards the
 * body's return and hands back Unit.INSTANCE itself.
 */
package app.money.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import nian.so.money.MoneyBookShowItem;

public final class SetYearFilterTask extends LambdaContinuation implements TwoArgFunction {

    public final MoneyBookShowItem item;
    public final MoneyBookFragment owner;

    public SetYearFilterTask(MoneyBookFragment owner, Continuation continuation, MoneyBookShowItem item) {
        super(2, continuation);
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new SetYearFilterTask(this.owner, continuation, this.item);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        final SetYearFilterTask task = (SetYearFilterTask) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if result carries a failure; when called from invoke, result is Unit.INSTANCE,
        // so this check passes.
        ResultKt.throwOnFailure(result);
        // A true showMonth adds the item's year, for example 2023, to hiddenYears; false takes it
        // out.
        if (this.item.getShowMonth()) {
            this.owner.hiddenYears.add(new Integer(this.item.getYear()));
        } else {
            // The year is passed boxed, so removal goes by value rather than through any int-index
            // overload.
            this.owner.hiddenYears.remove(new Integer(this.item.getYear()));
        }
        // Runs after the set has changed, so the filter sees the new state.
        this.owner.filterItems();
        return Unit.INSTANCE;
    }
}
