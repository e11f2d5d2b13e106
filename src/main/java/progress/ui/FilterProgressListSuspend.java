/*
 * Refills a ProgressListFragment's items from the hidden progress shows of its ProgressViewModel,
 * keeping only shows that carry at least one tag in SelectedTags. An empty selection keeps every
 * hidden show. The result is the Boolean returned by the final addAll, which is true when anything
 * was added.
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

public final class FilterProgressListSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressListFragment store;

    public FilterProgressListSuspend(ProgressListFragment progressListFragment, Continuation continuation) {
        super(2, continuation);
        this.store = progressListFragment;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new FilterProgressListSuspend(this.store, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((FilterProgressListSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ArrayList progressList = ((ProgressViewModel) this.store.viewModel.getValue()).getHiddenProgressDreams();
        List<String> selectedTags = ListUtils.toList(SelectedTags.tags);
        ProgressListFragment progressListFragment = this.store;
        // Items are cleared only after the source list and the selection have been read, so a
        // failure while reading them leaves the old items in place.
        progressListFragment.items.clear();
        if (selectedTags.isEmpty()) {
            return progressListFragment.items.addAll(progressList);
        }
        ArrayList arrayList = new ArrayList();
        // Matching is any-of and keeps source order: with selected tags a and b, a show tagged b
        // and c stays, while one tagged only c is dropped.
        for (Object item : progressList) {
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
        // When nothing matched, addAll gets an empty list and returns false, and the coroutine
        // returns that false.
        return progressListFragment.items.addAll(arrayList);
    }
}
