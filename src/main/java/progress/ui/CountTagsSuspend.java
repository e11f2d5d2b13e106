/*
 * Builds the fragment's per-tag summary rows from the progress shows held by its
 * ProgressViewModel. The first pass groups shows by tag into the fragment's itemMap. The second
 * pass walks that map in insertion order and appends one ProgressTagShow per tag to the fragment's
 * items, with its show count, step total, summed menu total and whether the tag is in
 * SelectedTags. Both collections are appended to rather than cleared here, so a fresh count needs
 * them empty beforehand.
 */
package progress.ui;

import android.os.BaseBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import nian.so.progress.ProgressTagShow;

public final class CountTagsSuspend extends LambdaContinuation implements TwoArgFunction {
    public final ProgressListFragment3 fragment;

    public CountTagsSuspend(ProgressListFragment3 progressListFragment3, Continuation continuation) {
        super(2, continuation);
        this.fragment = progressListFragment3;
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Continuation create(Object value, Continuation continuation) {
        return new CountTagsSuspend(this.fragment, continuation);
    }

    @Override // callbacks.TwoArgFunction
    public final Object invoke(Object scope, Object continuation) {
        return ((CountTagsSuspend) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutine.base.LambdaContinuation
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Preconditions.throwOnFailure(result);
        ProgressListFragment3 progressListFragment3 = this.fragment;
        BaseBundle arguments = progressListFragment3.getArguments();
        // A missing arguments bundle and a missing "type" key both count as 0; type 0 reads the
        // visible shows and any other value reads the hidden ones.
        int type = arguments != null ? arguments.getInt("type", 0) : 0;
        List shows = type == 0 ? ((ProgressViewModel) this.fragment.viewModel.getValue()).getVisibleProgressDreams() : ((ProgressViewModel) this.fragment.viewModel.getValue()).getHiddenProgressDreams();
        for (Object item : shows) {
            ProgressShow progressShow = (ProgressShow) item;
            // A show is added under every tag it has, so a show tagged a and b lands in both
            // lists, and a show with no tags is in none.
            for (String tag : progressShow.getPDream().getMenu().getTags()) {
                List tagShows = (List) this.fragment.itemMap.get(tag);
                if (tagShows == null) {
                    tagShows = new ArrayList();
                    this.fragment.itemMap.put(tag, tagShows);
                }
                tagShows.add(progressShow);
            }
        }
        // Row indexes start at 0 and follow the map's first-insertion order of tags.
        long index = 0;
        LinkedHashMap itemMap = this.fragment.itemMap;
        for (Map.Entry entry : (Set<Map.Entry>) itemMap.entrySet()) {
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            boolean contains = ListUtils.toList(SelectedTags.tags).contains(key);
            int stepTotal = 0;
            long total = 0;
            for (Object item : value) {
                total += ((ProgressShow) item).getPDream().getMenu().getTotal();
            }
            for (Object item : value) {
                ProgressShow progressShow = (ProgressShow) item;
                int stepCount;
                // Example: a tag holding one show of this style, whose steps have atTop values 1,
                // 0 and 1, plus one other show with three steps gets a stepTotal of 2 + 3 = 5.
                if (progressShow.getPDream().getMenu().getShowStyle()) {
                    // this style counts steps by their atTop values
                    stepCount = 0;
                    for (Step step : progressShow.getSteps()) {
                        stepCount += step.atTop;
                    }
                } else {
                    stepCount = progressShow.getSteps().size();
                }
                stepTotal += stepCount;
            }
            this.fragment.items.add(new ProgressTagShow(index, key, value.size(), stepTotal, total, contains));
            index++;
        }
        return Unit.INSTANCE;
    }
}
