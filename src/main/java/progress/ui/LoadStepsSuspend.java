/*
 * Replaces a ProgressSortFragment's items with every progress show returned by
 * DreamProgressHelper.loadProgressShows, and returns the Boolean result of that addAll.
 */
package progress.ui;

import java.util.ArrayList;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.dream.DreamProgressHelper;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;
import nian.so.progress.ProgressShow;

public final class LoadStepsSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressSortFragment store;

    public LoadStepsSuspend(ProgressSortFragment progressSortFragment, Continuation continuation) {
        super(2, continuation);
        this.store = progressSortFragment;
    }

    /**
     * create binds a new instance to the given continuation and ignores the value argument.
     */
    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadStepsSuspend(this.store, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadStepsSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ((ProgressViewModel) this.store.viewModel.getValue()).repository.getClass();
        // Loading happens before the clear, so if loading throws, the fragment's items are left as
        // they were.
        ArrayList<ProgressShow> progressShows = DreamProgressHelper.loadProgressShows();
        this.store.items.clear();
        // Because the list was just emptied, the result is false only when the load returned no
        // shows.
        return this.store.items.addAll(progressShows);
    }
}
