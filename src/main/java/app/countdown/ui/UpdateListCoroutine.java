package app.countdown.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import kotlin.ResultKt;

import java.util.ArrayList;

/**
 * Publishes a list of steps through the view model's mutableSelection, which is the same holder
 * exposed as selection.
 */
public final class UpdateListCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final ArrayList steps;
    public final CountDownViewModel viewModel;

    public UpdateListCoroutine(CountDownViewModel countDownViewModel, ArrayList arrayList, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.viewModel = countDownViewModel;
        this.steps = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        // The new instance keeps the same list reference; the list itself is not copied.
        ArrayList arrayList = steps;
        return new UpdateListCoroutine(viewModel, arrayList, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UpdateListCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Runs without suspending and hands the list to mutableSelection.g exactly as the caller
        // passed it.
        viewModel.mutableSelection.postValue(steps);
        return Unit.INSTANCE;
    }
}
