/*
 * Deletes one stored step, the one whose id comes from the CountDownItemShow given at
 * construction, as a coroutine body. create and invoke rebuild an instance for each run with the
 * same item, then run the body once and return Unit.
 */
package app.countdown.ui;

import kotlinx.coroutines.CoroutineScope;

import app.core.CommonHelpers;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import nian.so.date.CountDownItemShow;
import nian.so.model.NianStoreExtKt;

public final class DeleteStepCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final CountDownItemShow item;

    public DeleteStepCoroutine(CountDownItemShow countDownItemShow, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.item = countDownItemShow;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        return new DeleteStepCoroutine(item, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeleteStepCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The store is obtained through CommonHelpers.getNianStore from the resume value, and the
        // item's id is read only now, when the body runs.
        NianStoreExtKt.deleteStep(CommonHelpers.getNianStore(obj, "getInstance(...)"), item.getId());
        return Unit.INSTANCE;
    }
}
