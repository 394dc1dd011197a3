/*
 * Single-method callback receiving four inset values for the left, top, right and bottom edges.
 */
package ru.prinorex.core;

public interface OnActivityWindowInsetsListener {
    void onChanged(int left, int top, int right, int bottom);
}
