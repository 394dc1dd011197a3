/*
 * Work that a timer runs once on each tick.
 */
package ru.prinorex.core.timer;

public interface OnTimerListener {
    void run();
}
