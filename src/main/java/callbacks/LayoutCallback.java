/*
 * Marker interface declaring nothing beyond what BaseCallback already provides.
 */
package callbacks;

import app.types.BaseCallback;

public interface LayoutCallback extends BaseCallback
{

}
