/*
 * Callback that takes one untyped value and returns an untyped result.
 */
package callbacks;

import app.types.BaseCallback;

public interface OneArgFunction extends BaseCallback
{
    Object invoke(Object input);
}
