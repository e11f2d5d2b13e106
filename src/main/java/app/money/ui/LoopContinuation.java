/*
 * Continuation that records the result it is resumed with and calls
 * TagEditFragment.Companion.updateTags again, passing itself, so that call continues from its
 * saved label.
 */
package app.money.ui;

import app.coroutine.base.InterceptedContinuation;

public final class LoopContinuation extends InterceptedContinuation {
    public int label;
    public Object result;
    public final TagEditFragment owner;
    
    public LoopContinuation(TagEditFragment owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return TagEditFragment.Companion.updateTags(this.owner, this);
    }
}
