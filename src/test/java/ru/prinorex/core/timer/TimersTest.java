/*
 * Checks that both timers repeat until stopped, using one listener that counts runs, records its
 * thread and stops the shared timer on its third run. The thread timer is awaited through a latch
 * and then rescheduled by hand, to show that a stopped timer stays quiet. The UI timer is driven
 * by advancing Robolectric's main looper.
 */
package ru.prinorex.core.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ru.prinorex.core.timer.thread.FGXThreadTimer;
import ru.prinorex.core.timer.ui.FGXUiTimer;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private final AtomicInteger runs = new AtomicInteger();
    /**
     * Set right after each timer is built, so the listener can reach the timer that calls it.
     */
    private final AtomicReference<FGXTimer> timer = new AtomicReference<>();
    private final AtomicReference<Thread> runThread = new AtomicReference<>();

    /**
     * Stops its timer from inside the third run.
     */
    private final OnTimerListener listener = () -> {
        runThread.set(Thread.currentThread());
        if (runs.incrementAndGet() == 3) {
            timer.get().stop();
        }
    };

    @Test
    public void threadTimerRepeatsOnItsOwnThreadUntilStopped() throws InterruptedException {
        final CountDownLatch stopped = new CountDownLatch(1);
        timer.set(new FGXThreadTimer(20, 5, () -> {
            listener.run();
            if (timer.get().isStopped()) {
                stopped.countDown();
            }
        }));
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        // A task that checked the flag just before stop still reschedules.
        timer.get().schedule();
        // Gives a wrongly rescheduled run time to happen before the count is checked.
        Thread.sleep(100);
        assertEquals(3, runs.get());
        assertNotSame(Thread.currentThread(), runThread.get());
    }

    @Test
    public void uiTimerRepeatsOnMainLooperUntilStopped() {
        timer.set(new FGXUiTimer(10, 10, listener));
        // Runs every main-looper task due within one simulated second, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, runs.get());
        assertSame(Looper.getMainLooper().getThread(), runThread.get());

        runs.set(0);
        // Even with 0 as its first argument, a timer stopped right after construction never runs.
        new FGXUiTimer(0, 10, listener).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, runs.get());
    }
}
