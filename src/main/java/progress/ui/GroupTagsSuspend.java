/*
 * Builds tag rows for a ProgressEditFragment from every progress show returned by
 * DreamProgressHelper.loadProgressShows, whatever its visibility. Shows are grouped by tag into
 * the fragment's itemMap. Then one ProgressTagShow per tag is appended to its items, carrying only
 * the tag and its show count; the step total is fixed at 0, the total at 1 and the selected flag
 * at false.
 */
package progress.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.dream.DreamProgressHelper;
import app.types.Unit;
import scope.CoroutineScope;
import callbacks.TwoArgFunction;
import com.bumptech.glide.Preconditions;
import nian.so.progress.ProgressShow;
import nian.so.progress.ProgressTagShow;

public final class GroupTagsSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressEditFragment store;

    public GroupTagsSuspend(ProgressEditFragment progressEditFragment, Continuation continuation) {
        super(2, continuation);
        this.store = progressEditFragment;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new GroupTagsSuspend(this.store, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((GroupTagsSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        this.store.getViewModel().repository.getClass();
        // A show with several tags is added to each tag's list, and a show with no tags appears in
        // no row.
        for (Object item : DreamProgressHelper.loadProgressShows()) {
            ProgressShow progressShow = (ProgressShow) item;
            for (String tag : progressShow.getPDream().getMenu().getTags()) {
                List tagShows = (List) this.store.itemMap.get(tag);
                if (tagShows == null) {
                    tagShows = new ArrayList();
                    this.store.itemMap.put(tag, tagShows);
                }
                tagShows.add(progressShow);
            }
        }
        // Indexes start at 0 and follow the map's insertion order. Neither collection is cleared
        // here, so both must be empty before a run for each tag to get exactly one row.
        long index = 0;
        LinkedHashMap itemMap = this.store.itemMap;
        for (Map.Entry entry : (Set<Map.Entry>) itemMap.entrySet()) {
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            this.store.items.add(new ProgressTagShow(index, key, value.size(), 0L, 1L, false));
            index++;
        }
        return Unit.INSTANCE;
    }
}
