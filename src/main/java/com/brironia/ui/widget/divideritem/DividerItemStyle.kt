package com.brironia.ui.widget.divideritem

/**
 * The dividers of one item: [start] before it (top or left), [end] after it (bottom or right).
 */
class DividerItemStyle(val start: DividerDecorationParams? = null, val end: DividerDecorationParams? = null) {

    class Builder {
        private var start: DividerDecorationParams? = null
        private var end: DividerDecorationParams? = null

        fun startSize(params: DividerDecorationParams) = apply { start = params }

        fun endSize(params: DividerDecorationParams) = apply { end = params }

        fun build() = DividerItemStyle(start, end)
    }
}
