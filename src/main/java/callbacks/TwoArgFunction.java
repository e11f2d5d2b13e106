/*
 * Untyped two-value callback, implemented here by the coroutine task classes.
 */
package callbacks;

import app.types.BaseCallback;

public interface TwoArgFunction extends BaseCallback
{
    Object invoke(Object input1, Object input2);
}
