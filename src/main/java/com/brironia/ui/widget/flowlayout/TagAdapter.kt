/*
 * Holds a fixed list; TagFlowLayout calls getCount and then createView for each position, so
 * changes to the list show only when the adapter is set again.
 */
package com.brironia.ui.widget.flowlayout

import android.view.View

/**
 * Supplies one tag view per item to a [TagFlowLayout].
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

    abstract fun getView(parent: FlowLayout?, position: Int, t: T): View

    fun getCount(): Int = datas.size

    fun getItem(position: Int): T = datas[position]

    internal fun createView(parent: FlowLayout, position: Int): View = getView(parent, position, getItem(position))
}
