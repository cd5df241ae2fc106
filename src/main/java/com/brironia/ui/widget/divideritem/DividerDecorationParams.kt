package com.brironia.ui.widget.divideritem

/**
 * One side of an item's divider: [size] pixels of spacing, painted in [color] unless it is 0.
 */
class DividerDecorationParams(val color: Int, val size: Int)
