/*
 * Continuation that stores the resume value in result and re-enters ShareCardState.initialize with
 * itself as the frame.
 */
package app.sharecard;

import app.coroutine.base.InterceptedContinuation;

public final class OwnerContinuation
    extends InterceptedContinuation
{
    public Object result;
    public int suspendFlags;

    public final ShareCardState owner;

    public OwnerContinuation(ShareCardState owner, InterceptedContinuation completion)
    {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        this.result = result;
        // Sets the sign bit, the marker Kotlin-style state machines use for a resumed frame,
        // before control goes back to initialize.
        this.suspendFlags |= Integer.MIN_VALUE;

        return owner.initialize(this);
    }
}
