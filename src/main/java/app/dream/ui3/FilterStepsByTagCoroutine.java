/*
 * Searches stored steps by content keyword and adds those that pass a dream filter and a tag
 * filter to a step list fragment, then optionally reverses the fragment's items. The store query
 * yields StepWithDream pairs. A pair is kept only if its dream id is in dreamIds and
 * DatasKt.isNotTag accepts its step. It is then matched against the requested tags according to
 * matchMode. Kept pairs go through StepListFragment.addStep together with the shared selectedSteps
 * set, and the body returns Unit.
 */
package app.dream.ui3;

import java.util.ArrayList;
import java.util.HashSet;

import app.core.CommonHelpers;
import nian.so.helper.StepWithDream;
import nian.so.model.DatasKt;
import nian.so.model.NianStoreExtKt;

public final class FilterStepsByTagCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Text that the store query matches against step content.
     */
    public final String keyword;

    /**
     * Ids of the dreams whose steps may be kept; when this list is empty, no step is added.
     */
    public final ArrayList dreamIds;

    /**
     * When true, the owner's item list is reversed after filtering.
     */
    public final boolean clearAfter;

    public final StepListFragment owner;

    /**
     * Requested tags; when this list is empty, every step that passes the dream check is added.
     */
    public final ArrayList tags;

    /**
     * With tags present, 1 keeps steps that share at least one tag and 2 keeps steps holding every
     * requested tag; any other value keeps none.
     */
    public final int matchMode;

    /**
     * Passed through unchanged to addStep for each kept step.
     */
    public final HashSet selectedSteps;

    public FilterStepsByTagCoroutine(String str, ArrayList arrayList, boolean z, StepListFragment stepListFragment, ArrayList arrayList2, int i, HashSet hashSet, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.keyword = str;
        this.dreamIds = arrayList;
        this.clearAfter = z;
        this.owner = stepListFragment;
        this.tags = arrayList2;
        this.matchMode = i;
        this.selectedSteps = hashSet;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new FilterStepsByTagCoroutine(this.keyword, this.dreamIds, this.clearAfter, this.owner, this.tags, this.matchMode, this.selectedSteps, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        FilterStepsByTagCoroutine filterStepsByTagCoroutine = (FilterStepsByTagCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        filterStepsByTagCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Iterable queryStepByContent = NianStoreExtKt.queryStepByContent(CommonHelpers.getNianStore(obj, "getInstance(...)"), this.keyword);
        // With no dream ids the loop is skipped entirely, and only the optional reverse runs.
        if (this.dreamIds.size() > 0) {
            for (StepWithDream stepWithDream : (Iterable<StepWithDream>) queryStepByContent) {
                if (dreamIds.contains(stepWithDream.getDream().id) && DatasKt.isNotTag(stepWithDream.getStep())) {
                    if (tags.size() > 0) {
                        ArrayList<String> tags = stepWithDream.getStepMenu().getTags();
                        int mode = matchMode;
                        if (mode != 1) {
                            // Mode 2 needs the step's tags to be a superset: step tags [a, b, c]
                            // with requested [a, c] match, while step tags [a] do not.
                            if (mode == 2 && new java.util.HashSet<>(tags).containsAll(new java.util.HashSet<>(this.tags))) {
                                StepListFragment.addStep(this.owner, stepWithDream, this.selectedSteps);
                            }
                        } else {
                            // The HashSet holds fewer entries than both deduplicated lists together
                            // only when some tag is shared. For example, [a, b] plus [b] gives 2 entries
                            // against 3.
                            int size = new HashSet<>(tags).size() + new HashSet<>(this.tags).size();
                            HashSet hashSet = new HashSet();
                            hashSet.addAll(new java.util.HashSet<>(tags));
                            hashSet.addAll(new java.util.HashSet<>(this.tags));
                            if (hashSet.size() < size) {
                                StepListFragment.addStep(this.owner, stepWithDream, this.selectedSteps);
                            }
                        }
                    } else {
                        StepListFragment.addStep(this.owner, stepWithDream, this.selectedSteps);
                    }
                }
            }
        }
        if (this.clearAfter) {
            // The reverse runs even when nothing was added, and it acts on whatever items the
            // owner already holds.
            java.util.Collections.reverse(this.owner.getItems());
        }
        return kotlin.Unit.INSTANCE;
    }
}
