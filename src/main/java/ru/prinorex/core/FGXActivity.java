/*
 * Hosts a natively implemented UI. onCreate loads SoLoader and the native library named in this
 * activity's manifest meta-data, installs a NativeFormsLayout as content, and hands the activity
 * to native code through onActivityCreatedNative. After that, lifecycle, key, menu, configuration,
 * permission, result and window inset events are relayed to listener objects set through the
 * setters. With no listener set, the activity falls back to the base behavior or drops the event.
 * Window insets and orientation changes are tracked in fields shared between activity callbacks
 * and the listeners registered on the content layout.
 */
package ru.prinorex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

import ru.prinorex.core.keyboard.SoftKeyboard;
import ru.prinorex.core.view.form.NativeFormsLayout;

public class FGXActivity
        extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "FGXActivity";

    /**
     * Both start undefined, so the first configuration change with a defined orientation counts as
     * a change.
     */
    private int prevScreenOrientation = Configuration.ORIENTATION_UNDEFINED;
    private int newScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

    private RelativeLayout contentLayout;
    private Toolbar actionToolBar;

    private SoftKeyboard softKeyboard;
    private OnActivityStateListener stateListener;
    private OnActivityResultListener onActivityResultListener;
    /**
     * Holds system bar insets in pixels and is updated in place by the inset listener.
     * getWindowInsets hands out this same object, so callers see later updates.
     */
    private final Rect windowInsets = new Rect();
    private boolean isWindowInsetsDefined = false;
    private OnActivityKeyListener onActivityKeyListener;
    /**
     * Set by onConfigurationChanged when the orientation differs from the last recorded one, and
     * cleared by the next layout pass of the content layout.
     */
    private boolean wasScreenOrientationChanged = false;
    private OnActivityPermissionsCheckResultListener onActivityPermissionsCheckResultListener;
    private OnActivityMenuListener onActivityMenuListener;
    private OnActivityWindowInsetsListener onActivityWindowInsetsListener;
    private OnActivityConfigurationListener onActivityConfigurationListener;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        final FGXDelphiDebugger debugger = new FGXDelphiDebugger(this);
        debugger.startDebugger();

        // The content layout is created before the native library loads, so it already exists when
        // onActivityCreatedNative runs.
        contentLayout = new NativeFormsLayout(this);
        // An IOException from SoLoader is only logged, and creation continues with the native
        // library load.
        try {
            Log.v(TAG, "Loading Yoga so libraries");
            SoLoader.init(this, 0);
        } catch (final IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Cannot load Yoga so libraries: error=" + e);
        }
        String libraryName = getLibraryName();
        // Without the android.app.lib_name meta-data there is nothing to load, so creation fails
        // here with IllegalStateException.
        if (libraryName == null)
            throw new IllegalStateException("Delphi library is not specified in AndroidManifest.xml");
        Log.v(TAG, "Loading Delphi so libraries: libraryName=" + libraryName);
        // System.loadLibrary throws UnsatisfiedLinkError if no library with this name is found. It
        // must succeed before the native method onActivityCreatedNative is called below.
        System.loadLibrary(libraryName);

        setContentView(contentLayout);

        softKeyboard = new SoftKeyboard(this);

        // The cutout mode is set only on API 30 and above, and setForceDarkAllowed only on API 29
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().getDecorView().setForceDarkAllowed(false);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Native code runs before super.onCreate and before stateListener is checked, so a state
        // listener set during this call still receives onCreate.
        onActivityCreatedNative(this);
        super.onCreate(savedInstanceState);
        if (stateListener != null) {
            stateListener.onCreate(savedInstanceState);
        }

        // Compares the new system bar insets with the stored ones and notifies the inset listener
        // only when some side changed. Example: with all sides stored as 0, a new top of 63 gives
        // onChanged(0, 63, 0, 0). Repeating the same values notifies nobody.
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (v, insets) -> {
            boolean wasInsetsChanged = true;
            isWindowInsetsDefined = true;
            final Insets systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (FGXActivity.this.windowInsets.top == systemWindowInsets.top
                    && FGXActivity.this.windowInsets.bottom == systemWindowInsets.bottom
                    && FGXActivity.this.windowInsets.left == systemWindowInsets.left
                    && FGXActivity.this.windowInsets.right == systemWindowInsets.right) {
                wasInsetsChanged = false;
            }
            FGXActivity.this.windowInsets.top = systemWindowInsets.top;
            FGXActivity.this.windowInsets.bottom = systemWindowInsets.bottom;
            FGXActivity.this.windowInsets.left = systemWindowInsets.left;
            FGXActivity.this.windowInsets.right = systemWindowInsets.right;

            if (onActivityWindowInsetsListener != null && wasInsetsChanged)
                onActivityWindowInsetsListener.onChanged(
                        FGXActivity.this.windowInsets.left,
                        FGXActivity.this.windowInsets.top,
                        FGXActivity.this.windowInsets.right,
                        FGXActivity.this.windowInsets.bottom
                );
            return ViewCompat.onApplyWindowInsets(v, insets);
        });

        // Orientation changes are reported after the next layout of the content. Example: going
        // from portrait to landscape sets the flag in onConfigurationChanged, and the following
        // layout calls onScreenOrientationChanged(portrait, landscape) and records landscape as
        // the previous orientation. Every layout clears the flag, so each change is reported at
        // most once.
        contentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (wasScreenOrientationChanged && stateListener != null) {
                stateListener.onScreenOrientationChanged(prevScreenOrientation, newScreenOrientation);
            }
            prevScreenOrientation = newScreenOrientation;
            wasScreenOrientationChanged = false;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stateListener != null) {
            stateListener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stateListener != null) {
            stateListener.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stateListener != null) {
            stateListener.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is notified before the base class tears the activity down.
        if (stateListener != null) {
            stateListener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (stateListener != null) {
            stateListener.onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // newScreenOrientation is overwritten on each change, but prevScreenOrientation moves only
        // in the layout listener. Two changes before one layout are therefore compared against the
        // orientation recorded at the last layout.
        newScreenOrientation = newConfig.orientation;
        if (prevScreenOrientation != newScreenOrientation) {
            wasScreenOrientationChanged = true;
        }

        if (onActivityConfigurationListener != null) {
            onActivityConfigurationListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * All four values stay zero until the first inset dispatch; use isWindowInsetsDefined to tell
     * that state apart from real zero insets.
     */
    public Rect getWindowInsets() {
        return windowInsets;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setActionBar(final Toolbar actionToolBar) {
        super.setActionBar(actionToolBar);
        this.actionToolBar = actionToolBar;
    }

    public Toolbar getActionToolBar() {
        return actionToolBar;
    }

    public SoftKeyboard getSoftKeyboard() {
        return softKeyboard;
    }

    public void setStateListener(final OnActivityStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public OnActivityStateListener getStateListener() {
        return stateListener;
    }

    public boolean hasStateListener() {
        return stateListener != null;
    }

    public void setOnActivityResultListener(final OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    private String getLibraryName() {
        String libraryName = null;
        try {
            // Reads this activity's meta-data bundle, looked up by the component in its intent. A
            // missing bundle or key leaves the name null.
            final ActivityInfo ai = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                libraryName = ai.metaData.getString("android.app.lib_name");
            }
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Error getting activity info", e);
        }
        return libraryName;
    }

    public boolean isWindowInsetsDefined() {
        return isWindowInsetsDefined;
    }

    public void setOnActivityKeyListener(final OnActivityKeyListener onActivityKeyListener) {
        this.onActivityKeyListener = onActivityKeyListener;
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (onActivityKeyListener != null) {
            // The listener gets the key first, and the base class sees it only when the listener
            // returns false.
            return onActivityKeyListener.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        // Without a listener, BACK is reported as handled here and is not passed to the base
        // class; other keys go to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (onActivityKeyListener != null) {
            return onActivityKeyListener.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyShortcut(final int keyCode, final KeyEvent event) {
        if (onActivityKeyListener != null) {
            return onActivityKeyListener.onKeyShortcut(keyCode, event) || super.onKeyShortcut(keyCode, event);
        }
        return super.onKeyShortcut(keyCode, event);
    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Restore notifies the listener before the base class restores view state, while save
        // below notifies it after the base class has saved.
        if (stateListener != null) {
            stateListener.onRestoreApplicationState();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stateListener != null) {
            stateListener.onSaveApplicationState();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (onActivityResultListener != null) {
            onActivityResultListener.onNewIntent(intent);
        }
    }

    public void setOnActivityPermissionsCheckResultListener(final OnActivityPermissionsCheckResultListener onActivityPermissionsCheckResultListener) {
        this.onActivityPermissionsCheckResultListener = onActivityPermissionsCheckResultListener;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (onActivityPermissionsCheckResultListener != null) {
            onActivityPermissionsCheckResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // With no listener, the permission result is only logged and then lost.
            Log.w(TAG, "Cannot handle permission request result. Don't have assigned listener.");
        }
    }

    public void setOnActivityMenuListener(final OnActivityMenuListener onActivityMenuListener) {
        this.onActivityMenuListener = onActivityMenuListener;
    }

    public void setOnActivityWindowInsetsListener(final OnActivityWindowInsetsListener onActivityWindowInsetsListener) {
        this.onActivityWindowInsetsListener = onActivityWindowInsetsListener;
    }

    public void setOnActivityConfigurationListener(final OnActivityConfigurationListener onActivityConfigurationListener) {
        this.onActivityConfigurationListener = onActivityConfigurationListener;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean result = super.onPrepareOptionsMenu(menu);
        if (onActivityMenuListener != null) {
            // The listener is asked only when the base class returns true, because && stops at
            // false. The menu is shown only if both agree.
            return result && onActivityMenuListener.onPrepareOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // A set menu listener replaces the base behavior entirely, here and in the menu callbacks
        // below, and the base class is not called.
        if (onActivityMenuListener == null) {
            return super.onCreateOptionsMenu(menu);
        }
        return onActivityMenuListener.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, @NonNull final MenuItem item) {
        if (onActivityMenuListener == null) {
            return super.onMenuItemSelected(featureId, item);
        }
        return onActivityMenuListener.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(final int featureId, @NonNull final Menu menu) {
        if (onActivityMenuListener == null) {
            return super.onMenuOpened(featureId, menu);
        }
        return onActivityMenuListener.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(@NonNull final Menu menu) {
        if (onActivityMenuListener == null) {
            super.onOptionsMenuClosed(menu);
        } else {
            onActivityMenuListener.onOptionsMenuClosed(menu);
        }
    }

    @Keep
    public void startJobIntentService(final String serviceName, final int jobId, final Intent workIntent) {
        // A null name fails with NullPointerException outside the try block, so it is the one
        // failure that reaches the caller.
        Objects.requireNonNull(serviceName, "serviceName");
        try {
            final Class<?> serviceClass = Class.forName(serviceName);
            // asSubclass throws ClassCastException when the named class is not a JobIntentService,
            // and the catch below turns that into a log line.
            final Class<? extends JobIntentService> jobIntentServiceClass = serviceClass.asSubclass(JobIntentService.class);

            final Method enqueueWork = JobIntentService.class.getMethod("enqueueWork", Context.class, Class.class, int.class, Intent.class);

            // The receiver is null because enqueueWork is static, and this activity serves as the
            // Context.
            enqueueWork.invoke(null /* static */, this, jobIntentServiceClass, jobId, workIntent);
        } catch (Throwable e) {
            Log.i(TAG, "Exception occurred enqueuing service work: " + e.getClass().getCanonicalName() + " " + e.getMessage());
        }
    }

    /**
     * Implemented in the native library loaded in onCreate, and called from onCreate with this
     * activity.
     */
    public native void onActivityCreatedNative(FGXActivity activity);
}
