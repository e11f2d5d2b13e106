/*
 * Coroutine block that renumbers the activity's to-do step list so each step's iExt1 matches its
 * list index, then saves the steps through the activity. For example, three wraps get iExt1 values
 * 0, 1 and 2 in list order.
 */
package app.dream.ui3;

import java.util.ArrayList;
import java.util.Iterator;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.StepTodoWrap;
import nian.so.view.DreamStepsOfTodoActivity;

public final class ReindexTodoSteps extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamStepsOfTodoActivity activity;

    public ReindexTodoSteps(DreamStepsOfTodoActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReindexTodoSteps(this.activity, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReindexTodoSteps) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        Unit unit;


        kotlin.ResultKt.throwOnFailure($result);
        ArrayList wraps = this.activity.getTodoWraps();
        ArrayList mapped = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(wraps, 10));
        int nextIndex = 0;
        Iterator iterator = wraps.iterator();

        // Stores each step's list position in iExt1
        while(true) {
            boolean hasNext = iterator.hasNext();
            unit = Unit.INSTANCE;
            if (!hasNext) {
                break;
            }

            Object item = iterator.next();
            int index = nextIndex++;
            // nextIndex only goes negative after passing Integer.MAX_VALUE, and then
            // throwIndexOverflow raises an error instead of writing a negative index.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }

            ((StepTodoWrap)item).getStep().iExt1 = index;
            mapped.add(unit);
        }

        // Saving follows the loop so the store receives the new indexes; with an empty list
        // nothing is renumbered, but the save still runs.
        this.activity.saveStepsToStore();
        return unit;
    }
}
