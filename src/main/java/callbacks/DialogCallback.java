/*
 * Marker interface that adds no members to those inherited from BaseCallback.
 */
package callbacks;

import app.types.BaseCallback;

public interface DialogCallback extends BaseCallback
{

}
