/*
 * Gives the presenter package its own RecommendType-to-case table, filled once at class load:
 * Developer 1, Similar 2.
 */
package com.brironia.ui.activity.presenter;

import com.brironia.ui.bean.RecommendType;

/**
 * Maps RecommendType constants to switch case indexes.
 */
public final class PresenterRecommendTypeSwitchMap {
    /**
     * Indexed by ordinal; unset entries read 0.
     */
    public static final int[] $SwitchMap$com$brironia$ui$bean$RecommendType = new int[RecommendType.values().length];

    static {
        $SwitchMap$com$brironia$ui$bean$RecommendType[RecommendType.Developer.ordinal()] = 1;
        $SwitchMap$com$brironia$ui$bean$RecommendType[RecommendType.Similar.ordinal()] = 2;
    }
}
