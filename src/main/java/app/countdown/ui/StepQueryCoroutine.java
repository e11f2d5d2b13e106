package app.countdown.ui;

import app.coroutines.CoroutineScope;

import app.core.CommonHelpers;

import app.coroutine.CoroutineSingletons;

import app.coroutine.base.LambdaContinuation;

import app.coroutines.context.Continuation;

import app.types.Unit;

import callbacks.TwoArgFunction;

import nian.so.model.NianStoreExtKt;

/**
 * Looks up a stored step by the fragment's item id.
 */
public final class StepQueryCoroutine extends LambdaContinuation implements TwoArgFunction {
    public final CountDownEditFragment viewModel;

    public StepQueryCoroutine(CountDownEditFragment countDownEditFragment, Continuation serviceCacheHelper) {
        super(2, serviceCacheHelper);
        this.viewModel = countDownEditFragment;
    }

    /**
     * Each launch gets a fresh instance bound to the same fragment.
     */
    @Override
    public final Continuation create(Object obj, Continuation serviceCacheHelper) {
        return new StepQueryCoroutine(this.viewModel, serviceCacheHelper);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a new instance and runs its body with Unit as the resume value.
        return ((StepQueryCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Runs to completion without suspending. The item id is read when the body runs, and
        // whatever queryStepById returns is the result.
        return NianStoreExtKt.queryStepById(CommonHelpers.requireStore(obj, "getInstance(...)"), viewModel.getItemId());
    }
}
