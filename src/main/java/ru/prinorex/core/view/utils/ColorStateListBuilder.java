/*
 * Collects colors tied to one state each, plus stateless fallback colors, then builds a
 * ColorStateList. Entries with a state come first in the order they were added, followed by the
 * fallbacks, which match any state.
 */
package ru.prinorex.core.view.utils;

import android.content.res.ColorStateList;

import java.util.ArrayList;

public class ColorStateListBuilder {
    /**
     * A single empty state spec, used when no color was added with a state.
     */
    private static final int[][] EMPTY = new int[][]{new int[0]};

    private final ArrayList<Integer> states = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();

    public void addColor(int attrResId, int color) {
        // Kept ahead of the colors added without a state, in the order of their states.
        colors.add(states.size(), color);
        states.add(attrResId);
    }

    public void addColor(int color) {
        colors.add(color);
    }

    public ColorStateList build() {
        return new ColorStateList(getStatesArray(), getColorsArray());
    }

    private int[][] getStatesArray() {
        if (states.isEmpty()) {
            return EMPTY;
        }
        // Example: addColor(red), then addColor(pressed, blue), leaves colors [blue, red] and
        // states [pressed], giving specs [{pressed}, {}]. ColorStateList picks the first matching
        // spec, so the result is blue when pressed and red otherwise.
        int[][] statesArray = new int[Math.max(states.size(), colors.size())][];
        for (int i = 0; i < states.size(); i++) {
            statesArray[i] = new int[]{states.get(i)};
        }
        // Colors added without a state match any state
        for (int i = states.size(); i < colors.size(); i++) {
            statesArray[i] = new int[0];
        }
        return statesArray;
    }

    private int[] getColorsArray() {
        final int[] colorsArray = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorsArray[i] = colors.get(i);
        }
        return colorsArray;
    }
}
