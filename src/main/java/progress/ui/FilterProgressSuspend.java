/*
 * Refills a ProgressListFragment2's progressItems from the visible progress shows of its
 * ProgressViewModel. A show is kept when any of its tags is in SelectedTags, and every visible
 * show is kept when nothing is selected. The coroutine's result is the Boolean from the last
 * addAll rather than Unit.
 */
package progress.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;
import collections.ListUtils;
import nian.so.progress.ProgressShow;

public final class FilterProgressSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressListFragment2 store;

    public FilterProgressSuspend(ProgressListFragment2 progressListFragment2, Continuation continuation) {
        super(2, continuation);
        this.store = progressListFragment2;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new FilterProgressSuspend(this.store, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((FilterProgressSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ArrayList visibleProgressDreams = ((ProgressViewModel) this.store.viewModel.getValue()).getVisibleProgressDreams();
        // The list is emptied before the filter runs, so each run replaces the previous result
        // instead of extending it.
        this.store.progressItems.clear();
        List<String> selectedTags = ListUtils.toList(SelectedTags.tags);
        if (selectedTags.isEmpty()) {
            return this.store.progressItems.addAll(visibleProgressDreams);
        }
        ArrayList arrayList = new ArrayList();
        // The scan keeps source order and stops at the first selected tag a show carries; with
        // selected tags x and y, shows tagged [y] and [x, z] both stay, while [z] is dropped.
        for (Object item : visibleProgressDreams) {
            List<String> tags = ((ProgressShow) item).getPDream().getMenu().getTags();
            boolean matches = false;
            if (!selectedTags.isEmpty()) {
                Iterator<String> it = selectedTags.iterator();
                while (it.hasNext()) {
                    if (tags.contains(it.next())) {
                        matches = true;
                        break;
                    }
                }
            }
            if (matches) {
                arrayList.add(item);
            }
        }
        // An empty match list leaves progressItems empty and makes the result false.
        return this.store.progressItems.addAll(arrayList);
    }
}
