package ru.prinorex.core.timer.thread;

import java.util.Timer;

import ru.prinorex.core.timer.FGXTimer;
import ru.prinorex.core.timer.OnTimerListener;

public class FGXThreadTimer extends FGXTimer {

  private final Timer timer;

  public FGXThreadTimer(long delay, long interval, OnTimerListener listener) {
    super(delay, interval, listener);
    timer = new Timer();
    // One-shot start; each task reschedules the next one itself
    timer.schedule(new FGXThreadTimerTask(this, listener), Math.max(0, delay));
  }

  /**
   * Each task calls this after its listener runs, queuing exactly one next run unless stopped.
   */
  public synchronized void schedule() {
    if (isStopped()) {
      return;
    }
    timer.schedule(new FGXThreadTimerTask(this, listener), interval);
  }

  @Override
  public synchronized void stop() {
    // Flag set first under the lock, so a task running now does not reschedule on the cancelled
    // timer.
    super.stop();
    timer.cancel();
    timer.purge();
  }
}
