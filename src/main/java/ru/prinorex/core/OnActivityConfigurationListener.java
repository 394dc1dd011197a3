/*
 * Single-method callback contract that receives an Android Configuration object.
 */
package ru.prinorex.core;

import android.content.res.Configuration;

public interface OnActivityConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
