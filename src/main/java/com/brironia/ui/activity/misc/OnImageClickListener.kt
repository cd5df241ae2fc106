/*
 * Callback that receives the clicked view when a browsed image is tapped.
 */
package com.brironia.ui.activity.misc

import android.view.View

interface OnImageClickListener {
    fun onClick(v: View)
}
