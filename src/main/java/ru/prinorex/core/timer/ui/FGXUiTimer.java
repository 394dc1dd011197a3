/*
 * Repeating timer on the main thread: it posts itself to a main-looper Handler after the delay,
 * then re-posts itself after each interval until it is stopped.
 */
package ru.prinorex.core.timer.ui;

import android.os.Handler;
import android.os.Looper;

import ru.prinorex.core.timer.FGXTimer;
import ru.prinorex.core.timer.OnTimerListener;

public class FGXUiTimer extends FGXTimer implements Runnable {

  private final Handler mainHandler;

  public FGXUiTimer(long delay, long interval, OnTimerListener listener) {
    super(delay, interval, listener);
    mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.postDelayed(this, delay);
  }

  @Override
  public void run() {
    // A post already queued when stop is called still arrives, but it skips the listener and does
    // not re-post.
    if (!isStopped()) {
      listener.run();
    }
    // The flag is checked again, so stopping from inside the listener prevents the next post.
    if (!isStopped()) {
      mainHandler.postDelayed(this, interval);
    }
  }

  public void schedule() {
    //empty
  }

}
