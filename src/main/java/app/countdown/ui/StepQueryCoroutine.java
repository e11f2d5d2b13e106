/*
 * Looks up one stored step by the edit fragment's item id, as a coroutine body, and returns
 * whatever queryStepById yields as the coroutine result.
 */
package app.countdown.ui;

import kotlinx.coroutines.CoroutineScope;

import app.core.CommonHelpers;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.coroutine.base.LambdaContinuation;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import callbacks.TwoArgFunction;

import nian.so.model.NianStoreExtKt;

public final class StepQueryCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final CountDownEditFragment viewModel;

    public StepQueryCoroutine(CountDownEditFragment countDownEditFragment, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.viewModel = countDownEditFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        // A new instance is bound to the caller's continuation for each run; only the fragment
        // reference is carried over.
        return new StepQueryCoroutine(this.viewModel, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StepQueryCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The item id is read when the body runs, not at construction, so the fragment's id at
        // that moment is the one used.
        return NianStoreExtKt.queryStepById(CommonHelpers.getNianStore(obj, "getInstance(...)"), viewModel.getItemId());
    }
}
