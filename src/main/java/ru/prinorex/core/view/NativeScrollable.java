/*
 * Views whose scrolling can be switched on and off.
 */
package ru.prinorex.core.view;

public interface NativeScrollable {

    void setScrollEnabled(boolean scrollEnabled);

    boolean getScrollEnabled();

}
