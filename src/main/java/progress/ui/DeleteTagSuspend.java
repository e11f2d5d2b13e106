/*
 * A coroutine body bound to a ProgressListFragment that hands a captured step count, step id and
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

public final class DeleteTagSuspend extends LambdaContinuation implements TwoArgFunction {
    public final int $stepCount;
    public final long $stepId;
    public final String $tag;
    public final ProgressListFragment store;

    /**
     * Arity 2 covers invoke's scope and continuation arguments; stepId, tag and stepCount are kept
     * as given so create can copy them into each new run.
     */
    public DeleteTagSuspend(ProgressListFragment progressListFragment, long stepId, String tag, int stepCount, Continuation continuation) {
        super(2, continuation);
        this.store = progressListFragment;
        this.$stepId = stepId;
        this.$tag = tag;
        this.$stepCount = stepCount;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new DeleteTagSuspend(this.store, this.$stepId, this.$tag, this.$stepCount, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((DeleteTagSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The view model is taken from the fragment's viewModel holder at run time, not at
     * construction, and the call passes the step count first.
     */
    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ((ProgressViewModel) this.store.viewModel.getValue()).updateStepContent(this.$stepCount, this.$stepId, this.$tag);
        return Unit.INSTANCE;
    }
}
