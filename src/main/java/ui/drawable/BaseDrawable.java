/*
 * Empty abstract Drawable base that declares no members of its own.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {

}
