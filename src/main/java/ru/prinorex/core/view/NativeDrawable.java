/*
 * Views that let a callback paint on their canvas.
 */
package ru.prinorex.core.view;

public interface NativeDrawable {

    void setOnDrawListener(OnNativeViewDrawListener listener);

}
