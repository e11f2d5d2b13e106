/*
 * A coroutine body for a ProgressEditFragment whose result is the progress show that its view
 * model returns for the fragment's dream id, rather than Unit.
 */
package progress.ui;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;

public final class LoadProgressSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressEditFragment store;

    /**
     * Arity 2 covers invoke's scope and continuation arguments; only the fragment is captured.
     */
    public LoadProgressSuspend(ProgressEditFragment progressEditFragment, Continuation continuation) {
        super(2, continuation);
        this.store = progressEditFragment;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadProgressSuspend(this.store, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadProgressSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        // The show comes back as the coroutine's result without suspending; the caller gets
        // whatever getProgressShow returns, which LoadCurrentStepsSuspend treats as possibly null.
        return this.store.getViewModel().getProgressShow(this.store.getDreamId());
    }
}
