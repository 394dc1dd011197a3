/*
 * Keeps focus inside a form. When the form's direct parent is a NativeFormsLayout, a focus search
 * started in it returns only views inside the form, or null when none is found, so focus does not
 * move out to sibling forms. Any other form uses the standard search that bubbles up the view
 * tree.
 */
package ru.prinorex.core.view.form;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewParent;

import java.util.Objects;

import ru.prinorex.core.view.layout.NativeLayout;

public class NativeFormView extends NativeLayout {
    public NativeFormView(Context context) {
        super(context);
    }

    // Сам поиск производится в focusSearch(View focused, int direction)
    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    private boolean isRootForm() {
        return (getParent() instanceof  NativeFormsLayout);
    }

    /**
     * True when rootView is child itself or an ancestor of it. A child that is a ViewParent starts
     * the walk from itself, so rootView counts as its own child.
     */
    private static boolean isChild(ViewParent rootView, View child) {
        Objects.requireNonNull(rootView, "rootView");
        Objects.requireNonNull(child, "child");
        ViewParent parent = (child instanceof  ViewParent) ? (ViewParent)child : child.getParent();
        while ((rootView != parent) && (parent != null)) {
            parent = parent.getParent();
        }
        return (rootView == parent);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (isRootForm()) {
            View focusViewCandidate = focused;
            // В дочерней форме ищем фокусный компонент, пока не будет найден элемент, принадлежащий
            // этой форме, или пока поиск не прекратится вне этой формы.
            do {
                focusViewCandidate = FocusFinder.getInstance().findNextFocus(this, focusViewCandidate, direction);
            } while ((focusViewCandidate != null) && (!isChild(this, focusViewCandidate)));

            return focusViewCandidate;
        } else {
            return super.focusSearch(focused, direction);
        }
    }
}
