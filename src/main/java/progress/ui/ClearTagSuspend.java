/*
 * A coroutine body bound to a ProgressDetailFragment that passes a captured step count, step id
 * and tag to ProgressViewModel.updateStepContent and finishes with Unit without suspending.
 */
package progress.ui;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;

public final class ClearTagSuspend extends LambdaContinuation implements TwoArgFunction {
    public final int $stepCount;
    public final long $stepId;
    public final String $tag;
    public final ProgressDetailFragment viewModel;

    /**
     * Arity 2 matches invoke's two arguments, the scope and the continuation; the captured values
     * are stored unchanged for create to copy.
     */
    public ClearTagSuspend(ProgressDetailFragment progressDetailFragment, long stepId, String tag, int stepCount, Continuation continuation) {
        super(2, continuation);
        this.viewModel = progressDetailFragment;
        this.$stepId = stepId;
        this.$tag = tag;
        this.$stepCount = stepCount;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearTagSuspend(this.viewModel, this.$stepId, this.$tag, this.$stepCount, continuation);
    }

    /**
     * Each call builds a fresh copy bound to the given continuation and runs it at once with Unit
     * as the resumed value, so one instance can be launched more than once.
     */
    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((ClearTagSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        this.viewModel.getViewModel();
        // The arguments go in the order step count, step id, tag, which differs from the
        // constructor's order.
        ProgressViewModel.updateStepContent(this.$stepCount, this.$stepId, this.$tag);
        return Unit.INSTANCE;
    }
}
