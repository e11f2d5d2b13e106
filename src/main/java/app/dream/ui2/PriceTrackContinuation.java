/*
 * Coroutine body that shows a short toast telling whether the bound price entry takes part in the
 * calculation, reading its track flag once and finishing without suspending. invoke runs a fresh
 * copy made by create with Unit and returns Unit.
 */
package app.dream.ui2;

import nian.so.App;
import nian.so.tools.PriceContent;

import app.util2.AppLogHelper;

import kotlinx.coroutines.CoroutineScope;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import callbacks.TwoArgFunction;

public final class PriceTrackContinuation extends LambdaContinuation implements TwoArgFunction {
    public final PriceContent content;

    public PriceTrackContinuation(PriceContent priceContent, Continuation continuation) {
        super(2, continuation);
        this.content = priceContent;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PriceTrackContinuation(this.content, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PriceTrackContinuation priceTrackContinuation = (PriceTrackContinuation) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        priceTrackContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows only when resumed with a failure, which invoke never passes.
        kotlin.ResultKt.throwOnFailure(result);
        // A true track flag shows the message that the entry is left out of the calculation; false
        // shows the message that it is counted.
        if (this.content.getTrack()) {
            App app = App.instance;
            AppLogHelper.showToast(0, "不参与计算");
        } else {
            App app = App.instance;
            AppLogHelper.showToast(0, "参与计算");
        }
        return Unit.INSTANCE;
    }
}
