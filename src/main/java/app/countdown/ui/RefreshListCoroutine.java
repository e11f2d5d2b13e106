/*
 * Publishes a given list as the CountDownViewModel's selection, run as a coroutine body. The list
 * is captured at construction, and create carries it into each run.
 */
package app.countdown.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import java.util.ArrayList;

public final class RefreshListCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final ArrayList items;
    public final CountDownViewModel viewModel;

    public RefreshListCoroutine(CountDownViewModel countDownViewModel, ArrayList arrayList, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.viewModel = countDownViewModel;
        this.items = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        ArrayList arrayList = items;
        return new RefreshListCoroutine(viewModel, arrayList, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RefreshListCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // postValue queues delivery to the main thread, so this may run on any thread; if several
        // posts land before delivery, observers see only the last one. selection shares this
        // holder, so its observers are notified too.
        viewModel.mutableSelection.postValue(items);
        return Unit.INSTANCE;
    }
}
