/*
 * Views whose touch handling can be switched off and queried.
 */
package ru.prinorex.core.view;

public interface NativeHitTestable {

    void setHitTest(boolean hitTest);

    boolean getHitTest();

}
