package app.money.ui;

import A2.v_2;

import app.coroutine.a_2;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.d_2;
import app.types.j_2;
import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import nian.so.money.MoneyBookShowItem;

/**
 * Updates owner.hiddenYears for the item's year, then refilters the owner's items.
 */
public final class SetYearFilterTask extends LambdaContinuation implements TwoArgFunction {

    public final MoneyBookShowItem item;
    public final MoneyBookFragment owner;

    public SetYearFilterTask(MoneyBookFragment owner, d_2 continuation, MoneyBookShowItem item) {
        super(2, continuation);
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final d_2 create(Object receiver, d_2 continuation) {
        return new SetYearFilterTask(this.owner, continuation, this.item);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        final SetYearFilterTask task = (SetYearFilterTask) create((v_2) receiver, (d_2) continuation);
        j_2 unit = j_2.a;
        task.invokeSuspend(unit);
        return unit;
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final a_2 coroutine_suspended = a_2.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // If showMonth is true the year is hidden, otherwise it is shown again. Boxing picks
        // remove(Object), so the year is matched as a value and never used as an index.
        if (this.item.getShowMonth()) {
            this.owner.hiddenYears.add(new Integer(this.item.getYear()));
        } else {
            this.owner.hiddenYears.remove(new Integer(this.item.getYear()));
        }
        this.owner.filterItems();
        return j_2.a;
    }
}
