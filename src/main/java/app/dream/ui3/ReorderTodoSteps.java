/*
 * Coroutine block that moves one to-do step within the activity's list, renumbers every step and
 * saves the list. The step removed at position is placed at the index of the first step of type
 * 102, or at the last index if there is none, and is given type 101. After the move each step's
 * iExt1 equals its index. If the removed item held the first-item flag, the flag passes to the
 * item at position + 1.
 */
package app.dream.ui3;

import java.util.ArrayList;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.StepTodoWrap;
import nian.so.model.Step;
import nian.so.view.DreamStepsOfTodoActivity;

public final class ReorderTodoSteps extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int position;
    public final DreamStepsOfTodoActivity activity;
    public final StepTodoWrap wrap;

    public ReorderTodoSteps(int position, Continuation completion, StepTodoWrap wrap, DreamStepsOfTodoActivity activity) {
        super(2, completion);
        this.position = position;
        this.activity = activity;
        this.wrap = wrap;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DreamStepsOfTodoActivity owner = this.activity;
        StepTodoWrap moved = this.wrap;
        return new ReorderTodoSteps(this.position, completion, moved, owner);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReorderTodoSteps) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        Unit unit;


        kotlin.ResultKt.throwOnFailure($result);
        unit = Unit.INSTANCE;
        // A negative position skips everything and returns Unit with the list untouched; a
        // position at or past the list size makes remove throw.
        if (this.position >= 0) {
            ArrayList wraps = this.activity.getTodoWraps();
            ArrayList scanned = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(wraps, 10));
            int scanIndex = 0;
            int targetIndex = -1;

            // The moved step goes to the first step of type 102, else to the last place
            for(Object item : wraps) {
                int index = scanIndex++;
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                StepTodoWrap todo = (StepTodoWrap)item;
                if (targetIndex == -1 && todo.getStep().type == 102) {
                    targetIndex = index;
                }

                scanned.add(unit);
            }

            if (targetIndex == -1) {
                targetIndex = kotlin.collections.CollectionsKt.getLastIndex(wraps);
            }

            StepTodoWrap moved = this.wrap;
            moved.getStep().type = 101;
            // targetIndex was found before this removal. For example, types 101, 102, 102 with
            // position 2 give targetIndex 1; after the remove and insert, the moved step sits at
            // index 1, ahead of the remaining 102 step.
            boolean wasFirst = this.activity.getTodoWraps().remove(this.position).isFirst();
            this.activity.getTodoWraps().add(targetIndex, this.wrap);
            ArrayList reordered = this.activity.getTodoWraps();
            ArrayList updated = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(reordered, 10));
            int orderIndex = 0;

            for(Object item : reordered) {
                int index = orderIndex++;
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                StepTodoWrap todo = (StepTodoWrap)item;
                todo.getStep().iExt1 = index;
                if (targetIndex == index) {
                    todo.getStep().type = 101;
                    Step step = todo.getStep();
                    // updateAt is stored in whole seconds: milliseconds divided by 1000.
                    step.updateAt = System.currentTimeMillis() / 1000;
                    todo.setFirst(false);
                }

                // The target check runs first, so if the target index is also position + 1, its
                // setFirst(false) is overridden by setFirst(true).
                if (wasFirst) {
                    int nextPosition = this.position + 1;
                    // The bound check keeps the flag from going past the end: when the last item
                    // was removed, position + 1 exceeds the last index and no item is flagged.
                    if (nextPosition <= kotlin.collections.CollectionsKt.getLastIndex(reordered) && nextPosition == index) {
                        todo.setFirst(true);
                    }
                }

                updated.add(unit);
            }

            // The list is saved once, after every step has been renumbered.
            this.activity.saveStepsToStore();
        }

        return unit;
    }
}
