/*
 * Base for repeating timers: it holds the listener, the interval and a volatile stop flag that
 * subclasses check before running or re-queuing a tick.
 */
package ru.prinorex.core.timer;

import java.util.Objects;

public abstract class FGXTimer {

  protected final OnTimerListener listener;
  protected final long interval;

  private volatile boolean isStopped;

  public FGXTimer(long delay, long interval, OnTimerListener listener) {
    this.listener = Objects.requireNonNull(listener, "listener");
    // A negative interval is clamped, so -5 becomes 0.
    this.interval = Math.max(0, interval);
    isStopped = false;
  }

  public void stop() {
    this.isStopped = true;
  }

  public boolean isStopped() {
    return this.isStopped;
  }

  public abstract void schedule();
}
