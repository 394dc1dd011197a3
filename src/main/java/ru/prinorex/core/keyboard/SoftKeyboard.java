package ru.prinorex.core.keyboard;

import android.app.Activity;

/**
 * The soft keyboard of an activity.
 */
public class SoftKeyboard {

    /**
     * The activity whose keyboard this is. It is set once, at construction.
     */
    private final Activity activity;

    public SoftKeyboard(final Activity activity) {
        this.activity = activity;
    }
}
