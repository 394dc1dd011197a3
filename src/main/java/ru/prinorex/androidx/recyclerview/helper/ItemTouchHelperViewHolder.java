/*
 * Callbacks a view holder implements for item selection and clearing.
 */
package ru.prinorex.androidx.recyclerview.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
