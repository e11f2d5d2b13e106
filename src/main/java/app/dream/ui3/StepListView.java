/*
 * Contract for a step list that checks items, counts selections and refreshes.
 */
package app.dream.ui3;

public interface StepListView {
    void setItemChecked(int i, boolean z);

    int getSelectedCount();

    void notifyChanged();

}
