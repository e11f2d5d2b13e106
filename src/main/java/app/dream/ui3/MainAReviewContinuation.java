/*
 * Continuation for MainA.showReviewSnackbar that records a resumed result and calls that method
 * again with itself.
 */
package app.dream.ui3;

import app.coroutine.base.InterceptedContinuation;
import nian.so.helper.ReviewSum;
import nian.so.view.MainA;

public final class MainAReviewContinuation extends InterceptedContinuation {
    public MainA mainA;
    public ReviewSum reviewSum;
    public Object result;
    public int state;
    public final MainA owner;

    public MainAReviewContinuation(MainA owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing Integer.MIN_VALUE sets only the sign bit of state and leaves the lower bits
        // unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.owner.showReviewSnackbar(this);
    }
}
