/*
 * Callback contract for menu item selection, menu opening and closing, and options menu creation
 * and preparation, mostly with boolean results.
 */
package ru.prinorex.core;

import android.view.Menu;
import android.view.MenuItem;

public interface OnActivityMenuListener {
    boolean onMenuItemSelected(int featureId, MenuItem item);
    boolean onMenuOpened(int featureId, Menu menu);
    void onOptionsMenuClosed(Menu menu);
    boolean onCreateOptionsMenu(Menu menu);
    boolean onPrepareOptionsMenu(Menu menu);
}
