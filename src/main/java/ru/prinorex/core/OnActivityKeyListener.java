/*
 * Callback contract for key down, key up and shortcut events, each returning a boolean.
 */
package ru.prinorex.core;

import android.view.KeyEvent;

public interface OnActivityKeyListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    boolean onKeyShortcut(int keyCode, KeyEvent event);
}
