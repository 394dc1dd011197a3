/*
 * One tick of a thread timer: it runs the listener, then asks the timer to queue exactly one next
 * tick unless the timer has been stopped.
 */
package ru.prinorex.core.timer.thread;

import java.util.Objects;
import java.util.TimerTask;

import ru.prinorex.core.timer.FGXTimer;
import ru.prinorex.core.timer.OnTimerListener;

class FGXThreadTimerTask extends TimerTask {

  private final FGXTimer timer;
  private final OnTimerListener listener;

  FGXThreadTimerTask(FGXTimer timer, OnTimerListener listener) {
    this.timer = Objects.requireNonNull(timer, "timer");
    this.listener = Objects.requireNonNull(listener, "listener");
  }

  @Override
  public void run() {
    listener.run();
    // The flag is checked after the listener, so a listener that stops its own timer ends the
    // chain here.
    if (timer.isStopped()) {
      return;
    }
    timer.schedule();
  }
}
