/*
 * A coroutine body bound to a ProgressListFragment2 that passes a captured step count, step id and
 * tag to updateStepContent on the fragment's ProgressViewModel, then completes with Unit without
 * suspending.
 */
package progress.ui;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;

public final class SaveTagSuspend extends LambdaContinuation implements TwoArgFunction {
    public final int $stepCount;
    public final long $stepId;
    public final String $tag;
    public final ProgressListFragment2 store;

    /**
     * The three step values are stored unchanged so create can copy them, along with the fragment,
     * into each new run.
     */
    public SaveTagSuspend(ProgressListFragment2 progressListFragment2, long stepId, String tag, int stepCount, Continuation continuation) {
        super(2, continuation);
        this.store = progressListFragment2;
        this.$stepId = stepId;
        this.$tag = tag;
        this.$stepCount = stepCount;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveTagSuspend(this.store, this.$stepId, this.$tag, this.$stepCount, continuation);
    }

    /**
     * Each invocation builds a fresh instance for the given continuation and runs it at once with
     * Unit as the resumed value.
     */
    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveTagSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The arguments reach updateStepContent as step count, step id and tag, which differs from the
     * constructor's order.
     */
    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ((ProgressViewModel) this.store.viewModel.getValue()).updateStepContent(this.$stepCount, this.$stepId, this.$tag);
        return Unit.INSTANCE;
    }
}
