package ru.prinorex.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import java.util.Objects;

/**
 * Lets a debugger attach before the native library is loaded. It waits only in a debuggable app
 * whose launching intent asks for it; any other start goes on at once.
 */
public class FGXDelphiDebugger {

    private static final String TAG = "FGXDelphiDebugger";

    /**
     * Boolean extra of the launching intent that asks to wait for a debugger.
     */
    public static final String EXTRA_WAIT_FOR_DEBUGGER = "waitForDebugger";

    private final Activity activity;

    public FGXDelphiDebugger(final Activity activity) {
        this.activity = Objects.requireNonNull(activity, "activity");
    }

    public void startDebugger() {
        // FLAG_DEBUGGABLE is set only in builds marked debuggable, so a release build never waits,
        // whatever the intent asks.
        final boolean isDebuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        final Intent intent = activity.getIntent();
        // getIntent can be null. A missing extra counts as false, so plain launches go on at once.
        if (isDebuggable && intent != null && intent.getBooleanExtra(EXTRA_WAIT_FOR_DEBUGGER, false)) {
            Log.i(TAG, "Waiting for a debugger to attach");
            // Blocks this thread until a debugger attaches. There is no timeout.
            Debug.waitForDebugger();
        }
    }
}
