/*
 * Builds, once at class load, an int array that a switch can index by State ordinal to pick its
 * case.
 */
package com.brironia.ui.activity;

import com.brironia.utils.listener.AppBarStateChangeListener;

/**
 * Maps AppBarStateChangeListener.State constants to switch case indexes.
 */
public final class AppBarStateSwitchMap {
    /**
     * Sized to all State constants so every ordinal indexes it; states not set below stay 0.
     */
    public static final int[] $SwitchMap$com$brironia$utils$listener$AppBarStateChangeListener$State = new int[AppBarStateChangeListener.State.values().length];

    static {
        $SwitchMap$com$brironia$utils$listener$AppBarStateChangeListener$State[AppBarStateChangeListener.State.COLLAPSED.ordinal()] = 1;
        $SwitchMap$com$brironia$utils$listener$AppBarStateChangeListener$State[AppBarStateChangeListener.State.EXPANDED.ordinal()] = 2;
    }
}
