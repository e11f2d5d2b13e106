/*
 * Empty interface that only inherits the members of BaseCallback.
 */
package callbacks;

import app.types.BaseCallback;

public interface ScrollCallback extends BaseCallback
{

}
