/*
 * Callback reporting that the button with the given id changed checked state.
 */
package ui.button;

public interface CheckedChangeListener {
   void onCheckedChanged(int buttonId, boolean checked);
}
