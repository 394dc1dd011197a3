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
    timer.schedule(new FGXThreadTimerTask(this, listener), delay);
  }

  /**
   * Each task calls this after its listener runs, queuing exactly one next run.
   */
  public synchronized void schedule() {
    timer.schedule(new FGXThreadTimerTask(this, listener), interval);
  }

  @Override
  public void stop() {
    // Flag set first, so a task running now sees it and does not reschedule.
    super.stop();
    timer.cancel();
    timer.purge();
  }
}
