/*
 * Continuation that stores each resumed result and passes itself back into
 * NewStepA.showRecentImageSheet along with its owner.
 */
package app.dream.ui3;

import app.coroutine.base.InterceptedContinuation;
import nian.so.view.NewStepA;

public final class NewStepContinuation extends InterceptedContinuation {
    public NewStepA newStep;
    public Object result;
    public int state;
    public final NewStepA owner;

    public NewStepContinuation(NewStepA owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit keeps the remaining bits of state as they were before resuming.
        this.state |= Integer.MIN_VALUE;
        return NewStepA.showRecentImageSheet(this.owner, this);
    }
}
