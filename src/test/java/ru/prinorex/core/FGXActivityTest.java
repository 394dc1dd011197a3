/*
 * Drives FGXActivity through Robolectric and checks what it relays to the native side and to its
 * listeners. Native calls are reported as printed lines, so System.out is redirected into a buffer
 * before each activity is built, and nativeCalls pulls the method names for handle 1 out of that
 * text. Listener tests install Calls proxies and compare the exact order of recorded calls, while
 * logged searches the activity's log output. The static proxy mode is put back after the proxy
 * test so other tests see the default.
 */
package ru.prinorex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.app.JobIntentService;

import com.lanronia.firemonkey.FMXNativeActivityProxyInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.gartavik.pacientconsole.R;
import ru.prinorex.Calls;
import ru.prinorex.core.service.FGXProxyInterface1;
import ru.prinorex.core.service.FGXProxyInterface2;
import ru.prinorex.core.service.FGXProxyInterface3;
import ru.prinorex.core.service.FGXProxyInterface4;
import ru.prinorex.core.service.FGXProxyInterface5;
import ru.prinorex.core.timer.OnTimerListener;
import ru.prinorex.core.view.form.NativeFormsLayout;

@RunWith(RobolectricTestRunner.class)
public class FGXActivityTest {
    /**
     * Kept so restoreOut can put the real stream back after each test.
     */
    private final PrintStream stdout = System.out;
    /**
     * What the native stand-in reports.
     */
    private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
    private final Calls calls = new Calls();
    private ActivityController<FGXActivity> controller;
    private FGXActivity activity;

    public interface Sample {
        boolean check(int count, long[] values, String[][] names, Object extra);
    }

    public static class Work extends JobIntentService {
        @Override
        protected void onHandleWork(Intent intent) {
        }
    }

    @Before
    public void start() {
        // Redirected before the activity is built so the output from its creation is captured;
        // autoflush pushes each printed line into the buffer at once.
        System.setOut(new PrintStream(nativeOut, true));
        // Sets the app's native library directory before the activity is created.
        AppLauncher.setUpHost();
        controller = Robolectric.buildActivity(FGXActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private List<String> nativeCalls() {
        // Only lines for handle 1 count, so proxies made with other handles in the same buffer add
        // no names.
        final Matcher matcher = Pattern.compile("dispatchToFGXNative handle=1 method=(\\w+)").matcher(nativeOut.toString());
        final List<String> names = new ArrayList<>();
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    private static boolean logged(int type, String text) {
        // Matches on both the log level and a part of the message, under the FGXActivity tag only.
        return ShadowLog.getLogsForTag("FGXActivity").stream().anyMatch(log -> log.type == type && log.msg.contains(text));
    }

    @Test
    public void startLoadsNativeLibraryAndShowsForms() {
        // The very first output must be the native creation report.
        assertTrue(nativeOut.toString().startsWith("native: onActivityCreatedNative"));
        assertTrue(Proxy.isProxyClass(activity.getStateListener().getClass()));
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getContentLayout(), content.getChildAt(0));
        assertTrue(activity.getContentLayout() instanceof NativeFormsLayout);
        assertEquals(R.style.AppTheme, activity.getThemeResId());
    }

    @Test
    public void relaysLifecycleToNativeStateListener() {
        activity.onLowMemory();
        final Bundle state = new Bundle();
        // State is saved between pause and stop, and the same bundle then recreates a second
        // activity.
        controller.pause().saveInstanceState(state).stop().destroy();
        Robolectric.buildActivity(FGXActivity.class).create(state).start().restoreInstanceState(state);
        // The second activity is only created, started and restored, so no second onResume
        // appears; saving state reaches native code as onSaveApplicationState.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onLowMemory", "onPause",
                "onSaveApplicationState", "onStop", "onDestroy", "onCreate", "onStart", "onRestoreApplicationState"), nativeCalls());
    }

    @Test
    public void reportsOrientationChangeOnFirstLayoutOnce() {
        activity.setStateListener(calls.listener(OnActivityStateListener.class, null));
        activity.setOnActivityConfigurationListener(calls.listener(OnActivityConfigurationListener.class, null));
        final Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change alone must report only onConfigurationChanged.
        controller.configurationChange(landscape);
        assertEquals(Arrays.asList("onConfigurationChanged"), calls);
        final View content = activity.getContentLayout();
        content.layout(0, 0, 200, 100);
        // Two layouts of different sizes, yet after idling just one onScreenOrientationChanged may
        // appear.
        content.layout(0, 0, 300, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onConfigurationChanged", "onScreenOrientationChanged"), calls);
        // Its arguments are 0 and the new landscape orientation.
        assertEquals(Arrays.asList(0, Configuration.ORIENTATION_LANDSCAPE), Arrays.asList(calls.args.get(1)));
    }

    @Test
    public void relaysKeysMenusResultsPermissionsAndInsets() {
        final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Without a key listener back is consumed and the base handler never runs, which shows as
        // the event not being tracked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("base handler skipped", 0, back.getFlags() & KeyEvent.FLAG_START_TRACKING);
        // A listener returning false lets the base handler run, and Activity's back handling then
        // starts tracking the event.
        activity.setOnActivityKeyListener(calls.listener(OnActivityKeyListener.class, false));
        final KeyEvent backAgain = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, backAgain));
        assertTrue("base handler ran", (backAgain.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
        final KeyEvent a = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // The key listener returns false for these too, so neither call reports the key as
        // handled.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, a) || activity.onKeyShortcut(KeyEvent.KEYCODE_A, a));

        activity.setOnActivityMenuListener(calls.listener(OnActivityMenuListener.class, false));
        final Menu menu = new RoboMenu();
        // The menu listener returns false, and that answer comes back from every menu callback.
        assertFalse(activity.onPrepareOptionsMenu(menu));
        assertFalse(activity.onCreateOptionsMenu(menu) || activity.onMenuOpened(0, menu)
                || activity.onMenuItemSelected(0, new RoboMenuItem()));
        activity.onOptionsMenuClosed(menu);

        activity.setOnActivityResultListener(calls.listener(OnActivityResultListener.class, null));
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent());
        activity.onNewIntent(new Intent());

        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        // Without a permissions listener the result is only logged as a warning, not recorded.
        assertTrue(logged(Log.WARN, "Don't have assigned listener"));
        activity.setOnActivityPermissionsCheckResultListener(calls.listener(OnActivityPermissionsCheckResultListener.class, null));
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});

        activity.setOnActivityWindowInsetsListener(calls.listener(OnActivityWindowInsetsListener.class, null));
        final WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build();
        activity.getContentLayout().dispatchApplyWindowInsets(insets);
        // The same insets are applied twice, yet the expected calls hold one onChanged.
        activity.getContentLayout().dispatchApplyWindowInsets(insets);
        // Stored insets are the system bars' left, top, right and bottom: Insets.of(1, 2, 3, 4)
        // gives Rect(1, 2, 3, 4).
        assertEquals(new Rect(1, 2, 3, 4), activity.getWindowInsets());
        assertTrue(activity.isWindowInsetsDefined());

        // One entry per relayed callback; the first permission result is absent because no
        // listener was set then.
        assertEquals(Arrays.asList("onKeyDown", "onKeyUp", "onKeyShortcut",
                "onPrepareOptionsMenu", "onCreateOptionsMenu", "onMenuOpened", "onMenuItemSelected", "onOptionsMenuClosed",
                "onActivityResult", "onNewIntent", "onRequestPermissionsResult", "onChanged"), calls);
        // Index 11 is onChanged, whose arguments are the four inset values.
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(calls.args.get(11)));
    }

    @Test
    public void startJobIntentServiceEnqueuesWorkByName() {
        // The service is named by class name and queued under job id 42.
        activity.startJobIntentService(Work.class.getName(), 42, new Intent());
        assertEquals(Work.class.getName(), activity.getSystemService(JobScheduler.class).getPendingJob(42).getService().getClassName());
        activity.startJobIntentService("no.such.Service", 43, new Intent());
        // An unknown class name is logged at info level rather than thrown.
        assertTrue(logged(Log.INFO, "java.lang.ClassNotFoundException no.such.Service"));
        // A null name is not caught and ends in NullPointerException.
        assertThrows(NullPointerException.class, () -> activity.startJobIntentService(null, 44, new Intent()));
    }

    @Test
    public void proxiesDispatchEachCallToNativeSide() throws ClassNotFoundException {
        final OnTimerListener[] listeners = {
                (OnTimerListener) new FGXProxyInterface1().CreateProxyClass(OnTimerListener.class, 11),
                (OnTimerListener) new FGXProxyInterface2().CreateProxyClass(OnTimerListener.class, 12),
                (OnTimerListener) new FGXProxyInterface3().CreateProxyClass(OnTimerListener.class, 13),
                (OnTimerListener) new FGXProxyInterface4().CreateProxyClass(OnTimerListener.class, 14),
                (OnTimerListener) new FGXProxyInterface5().CreateProxyClass(OnTimerListener.class, 15)};
        // Each proxy class reports under its own name with the handle it was made with, 11 to 15;
        // run takes no arguments, hence args=0.
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].run();
            assertTrue(nativeOut.toString().contains("native: FGXProxyInterface" + (i + 1)
                    + ".dispatchToFGXNative handle=" + (11 + i) + " method=run args=0"));
        }

        final Sample sample = (Sample) new FMXNativeActivityProxyInterface().CreateProxyClass(Sample.class, 21);
        // The signature is the JVM descriptor of check: int, long array, two-dimensional String
        // array and Object, returning boolean.
        final String call = " handle=21 method=check signature=(I[J[[Ljava/lang/String;Ljava/lang/Object;)Z args=4";
        try {
            // In the default mode the call goes to dispatchToRTLNative and its false result comes
            // back.
            assertFalse(sample.check(1, new long[0], new String[0][], null));
            assertTrue(nativeOut.toString().contains("FMXNativeActivityProxyInterface.dispatchToRTLNative" + call));
            // DELPHI_120 switches the same proxy over to dispatchToNative.
            FMXNativeActivityProxyInterface.proxyMode = FMXNativeActivityProxyInterface.DELPHI_120;
            assertFalse(sample.check(1, new long[0], new String[0][], null));
            assertTrue(nativeOut.toString().contains("FMXNativeActivityProxyInterface.dispatchToNative" + call));
            // Any other mode value makes a call fail with IllegalStateException.
            FMXNativeActivityProxyInterface.proxyMode = 7;
            assertThrows(IllegalStateException.class, () -> sample.check(1, null, null, null));
        } finally {
            // proxyMode is static, so it is reset here whatever the test did, keeping later tests
            // on the default.
            FMXNativeActivityProxyInterface.proxyMode = FMXNativeActivityProxyInterface.DELPHI_110;
        }
    }
}
