/*
 * Refreshes a ProgressDetailFragment's step list. It looks up the fragment's progress show by
 * dream id and stores it on the fragment. It then fills stepItems from that show's steps, or from
 * the fragment's own steps list when the show or its steps are null. When the fragment's flipped
 * flag is set, the list is reversed in place after filling.
 */
package progress.ui;

import java.util.ArrayList;
import java.util.List;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;
import collections.ListUtils;
import nian.so.model.Step;
import nian.so.progress.ProgressShow;

public final class LoadCurrentStepsSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressDetailFragment viewModel;

    public LoadCurrentStepsSuspend(ProgressDetailFragment progressDetailFragment, Continuation continuation) {
        super(2, continuation);
        this.viewModel = progressDetailFragment;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadCurrentStepsSuspend(this.viewModel, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadCurrentStepsSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ProgressDetailFragment progressDetailFragment = this.viewModel;
        // The lookup is stored on the fragment before use, so the progress field reflects this
        // lookup even when it returns null.
        progressDetailFragment.progress = progressDetailFragment.getViewModel().getProgressShow(this.viewModel.getDreamId());
        this.viewModel.stepItems.clear();
        ArrayList stepItems = this.viewModel.stepItems;
        ProgressShow progressShow = this.viewModel.progress;
        List<Step> steps = progressShow != null ? progressShow.getSteps() : null;
        // When no show or no step list is found, the fragment's existing steps list is used
        // instead.
        if (steps == null) {
            steps = this.viewModel.steps;
        }
        stepItems.addAll(steps);
        // Example: steps s1, s2, s3 become s3, s2, s1 when flipped is set.
        if (this.viewModel.flipped) {
            ListUtils.reverse(this.viewModel.stepItems);
        }
        return Unit.INSTANCE;
    }
}
