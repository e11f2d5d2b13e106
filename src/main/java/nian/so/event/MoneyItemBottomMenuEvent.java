/*
 * Immutable value carrying a step id, list position and type code; all three are set once in the
 * constructor and only read back.
 */
package nian.so.event;

public final class MoneyItemBottomMenuEvent {

    private final long stepId;
    private final int position;
    private final int type;

    public MoneyItemBottomMenuEvent(long stepId, int position, int type) {
        this.stepId = stepId;
        this.position = position;
        this.type = type;
    }

    public final int getPosition() {
        return this.position;
    }

    public final long getStepId() {
        return this.stepId;
    }

    public final int getType() {
        return this.type;
    }
}
