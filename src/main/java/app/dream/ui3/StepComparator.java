/*
 * Comparator whose int kind picks one of six orderings. Kinds 0 and 4 sort Step by updateAt
 * ascending, and kind 1 and any other unlisted value sort it descending. Kind 2 sorts
 * StepWithDream by the step's createAt ascending, and kind 3 descending.
 */
package app.dream.ui3;

import java.util.Comparator;

import nian.so.helper.StepWithDream;
import nian.so.model.Step;

public final class StepComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // kind selects the compared field and the sort direction
        return switch (this.kind) {
            case 0 -> kotlin.comparisons.ComparisonsKt.compareValues(((Step)a).updateAt, ((Step)b).updateAt);
            case 1 -> kotlin.comparisons.ComparisonsKt.compareValues(((Step)b).updateAt, ((Step)a).updateAt);
            // Kinds 2 and 3 cast elements to StepWithDream and the rest cast them to Step, so
            // sorting the other element type throws ClassCastException.
            case 2 -> kotlin.comparisons.ComparisonsKt.compareValues(((StepWithDream)a).getStep().createAt, ((StepWithDream)b).getStep().createAt);
            case 3 -> kotlin.comparisons.ComparisonsKt.compareValues(((StepWithDream)b).getStep().createAt, ((StepWithDream)a).getStep().createAt);
            case 4 -> kotlin.comparisons.ComparisonsKt.compareValues(((Step)a).updateAt, ((Step)b).updateAt);
            default -> kotlin.comparisons.ComparisonsKt.compareValues(((Step)b).updateAt, ((Step)a).updateAt);
        };
    }

    public final int kind;

    public StepComparator(int kind) {
        this.kind = kind;
    }
}
